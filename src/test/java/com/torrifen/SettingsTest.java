/*
 * Checks the settings screen that the browser's menu sheet opens. `settingsFrom` taps the settings
 * item through MenuSheetTest's helpers and follows the started activity with Launcher.follow.
 * `clickRow` clicks a row, runs the main looper and returns the latest dialog, which the tests
 * answer with MenuSheetTest.click. Each test then reads a summary label, a toast, a started
 * intent, WebConfig, the web view's settings or the stored data to see that the choice took
 * effect.
 */
package com.torrifen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.provider.SearchAndLoactionProvider;
import com.torrifen.browserincognito.BrowserActivityIncognito;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lordera.torrifen.speed.R;

import static com.torrifen.MenuSheetTest.click;
import static com.torrifen.MenuSheetTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The settings screen as the menu sheet opens it from the browser. */
	private static Activity settingsFrom(BrowserActivity browser) {
		// Menu page 0 holds the settings item.
		click(openMenu(browser, 0), R.id.setting_bottompopup);
		return Launcher.follow(browser);
	}

	private static Dialog clickRow(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Rows may post the work that shows their dialog, so the looper runs before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		// If a row shows no dialog, this returns whatever dialog was shown before. Callers that
		// only look at toasts or started intents ignore the result.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fontSizeUserAgentAndSearchEngineApplyAndTheirSummariesFollow() {
		BrowserActivity browser = MenuSheetTest.browserOnPage(BrowserActivity.class, "http://example.com/");
		Activity settings = settingsFrom(browser);
		// The third font option must show "Large" and set the browser's text zoom to 125.
		click(clickRow(settings, R.id.FontSize), R.id.layout_three);
		assertEquals("Large", text(settings, R.id.summary_font));
		assertEquals(125, browser.getWebView().getSettings().getTextZoom());

		click(clickRow(settings, R.id.BrowserUA), R.id.layout_three);
		assertEquals("PC", text(settings, R.id.summary_ua));
		// The third user-agent option must show "PC" and store 1 in WebConfig.
		assertEquals(1, WebConfig.getInstance().getUserAgent());

		assertEquals("Google", text(settings, R.id.summary_searchengine));
		ListView engines = (ListView) clickRow(settings, R.id.SearchEngine).findViewById(R.id.listview);
		// Picking the second engine in the list must update both the summary and WebConfig's
		// stored engine name.
		shadowOf(engines).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bing", text(settings, R.id.summary_searchengine));
		assertEquals("Bing", WebConfig.getInstance().getSearchEngineEx());
	}

	@Test
	public void settingsAfterALeftIncognitoScreenReachTheNormalTabs() {
		ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
		// The normal browser is stopped but not destroyed while an incognito screen opens and is
		// destroyed.
		browser.pause().stop();
		Robolectric.buildActivity(BrowserActivityIncognito.class).setup().pause().stop().destroy();
		browser.restart().start().resume();
		Activity settings = settingsFrom(browser.get());
		click(clickRow(settings, R.id.FontSize), R.id.layout_one);
		// Resumed settings must act on the normal browser: the first font option sets its text
		// zoom to 80. Destroying the incognito screen must not leave settings pointed at it.
		assertEquals(80, browser.get().getWebView().getSettings().getTextZoom());
	}

	@Test
	public void wipeDataClearsWhatItsBoxesSay() {
		Context app = RuntimeEnvironment.getApplication();
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		// History, a search keyword and a cookie are written first so that each checkbox has
		// something to clear.
		new DatabaseHandler(app).insertHistory(new HistoryItem("Example", "http://example.com/", 1000L, null, 1));
		ContentValues keyword = new ContentValues();
		keyword.put(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD, "weather");
		app.getContentResolver().insert(SearchAndLoactionProvider.SEARCH_URI, keyword);
		CookieManager.getInstance().setCookie("http://example.com/", "id=1");
		Activity settings = settingsFrom(browser);

		Dialog wipe = clickRow(settings, R.id.WipeCache);
		for (int box : new int[]{R.id.checkbox_wipehistory, R.id.checkbox_wipesearch, R.id.checkbox_wipecookies}) {
			((CheckBox) wipe.findViewById(box)).setChecked(true);
		}
		click(wipe, R.id.btn_yes);
		// Confirming must close the dialog and clear all three stores.
		assertFalse(wipe.isShowing());
		assertNull(new DatabaseHandler(app).get_Single_History("http://example.com/"));
		Cursor keywords = app.getContentResolver().query(SearchAndLoactionProvider.SEARCH_URI, null, null, null, null);
		assertEquals(0, keywords.getCount());
		keywords.close();
		assertNull(CookieManager.getInstance().getCookie("http://example.com/"));
	}

	@Test
	public void networkCheckAndDefaultBrowserAnswer() {
		Activity settings = settingsFrom(Robolectric.buildActivity(BrowserActivity.class).setup().get());
		clickRow(settings, R.id.CheckNet);
		assertEquals("The network is available", ShadowToast.getTextOfLatestToast());
		// With no active network, the same row must report that the network is not available.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		clickRow(settings, R.id.CheckNet);
		assertEquals("The network is not available", ShadowToast.getTextOfLatestToast());

		click(clickRow(settings, R.id.BrowserDef), R.id.btn_yes);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chooser.getAction());
		assertEquals("http://", chooser.getDataString());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void updateAndRateOpenTheStoreElseItsWebPage() {
		Activity settings = settingsFrom(Robolectric.buildActivity(BrowserActivity.class).setup().get());
		// checkActivities(true) makes starting an intent that nothing resolves throw. With no
		// store app registered, the update row must fall back to the store's web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickRow(settings, R.id.CheckForUpdates);
		assertEquals("https://play.google.com/store/apps/details?id=lordera.torrifen.speed", shadowOf(settings).getNextStartedActivity().getDataString());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lordera.torrifen.speed"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store.example";
		info.activityInfo.name = "store.example.Details";
		// Registering an activity for the market URI lets that intent resolve. Rating must then
		// open the market URI instead of the web page.
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(store, info);
		clickRow(settings, R.id.rateme);
		assertEquals(store.getDataString(), shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndThanksForAFilledOne() {
		Activity settings = settingsFrom(Robolectric.buildActivity(BrowserActivity.class).setup().get());
		clickRow(settings, R.id.Feedback);
		Activity feedback = Launcher.follow(settings);
		feedback.findViewById(R.id.btn_yes).performClick();
		// An empty feedback must produce no toast.
		assertNull(ShadowToast.getLatestToast());
		((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("Pages load fast");
		feedback.findViewById(R.id.btn_yes).performClick();
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndItsHomeLinkOpensInTheBrowser() {
		Activity settings = settingsFrom(Robolectric.buildActivity(BrowserActivity.class).setup().get());
		clickRow(settings, R.id.About);
		Activity about = Launcher.follow(settings);
		assertEquals("Version 1.0", text(about, R.id.version_name));
		about.findViewById(R.id.tv_hk_home_url).performClick();
		Intent open = shadowOf(about).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://www.example.com", open.getDataString());
		// The home link must open BrowserActivity on its URL and close the about screen.
		assertTrue(about.isFinishing());
	}
}
