/*
 * Robolectric tests that drive BrowserActivityIncognito through its entry points and its UI. They
 * cover entry from the normal browser's menu sheet and tab switcher, pages loaded from home tiles,
 * tabs, back navigation, the home lists, a recreated menu sheet, and work that finishes after the
 * activity is gone. The static helpers hold the shared steps: tap clicks a view and returns the
 * latest dialog, and enter checks an intent before building the activity from it.
 * WebConfig.getInstance() is a process-wide singleton, and the tests read its trace mode as
 * whether incognito is on. BrowserActivityIncognito.getWebViewController() is static, and its tab
 * list is read across steps.
 */
package com.torrifen;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.UrlInputActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.browserincognito.BrowserActivityIncognito;
import com.torrifen.browserincognito.WebViewContentIncognito;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lordera.torrifen.speed.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncognitoTest {

	/**
	 * Advances the paused main looper clock by 500 ms and runs the tasks due in that time, so
	 * posted work such as showing a dialog happens before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Returns ShadowDialog.getLatestDialog(), the last dialog shown in the test. It is the dialog
	 * the click opened only if the click opened one, so callers use it only for buttons that open
	 * a sheet.
	 */
	static Dialog tap(android.app.Activity activity, int button) {
		activity.findViewById(button).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Fails unless the intent's component is the incognito activity. It then builds that activity
	 * with the intent through create, start and resume, and idles so start-up posts run. The
	 * controller is returned so a test can send new intents, recreate the activity or tear it
	 * down.
	 */
	static ActivityController<BrowserActivityIncognito> enter(Intent intent) {
		assertEquals(BrowserActivityIncognito.class.getName(), intent.getComponent().getClassName());
		ActivityController<BrowserActivityIncognito> incognito = Robolectric.buildActivity(BrowserActivityIncognito.class, intent).setup();
		idle();
		return incognito;
	}

	/**
	 * Robolectric's WebView shadow records the last URL passed to it for loading. This reads that
	 * record, which is what was asked for, not a rendered page.
	 */
	static String loaded(BrowserActivityIncognito incognito) {
		return shadowOf(incognito.getWebView()).getLastLoadedUrl();
	}

	/**
	 * The index is a position among the grid's laid-out children, so 0 is the first visible tile.
	 */
	static void tapTile(BrowserActivityIncognito incognito, int index) {
		((GridView) incognito.findViewById(R.id.dragGridView)).getChildAt(index).performClick();
	}

	@Test
	public void fromMenuPageOneItBrowsesInItsOwnTabsWithoutHistoryAndTheMenuLeavesIt() {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		idle();
		// nav_menu opens the menu sheet as a dialog. Its incognito item starts the incognito
		// activity, whose intent is taken as the browser's next started activity.
		tap(browser, R.id.nav_menu).findViewById(R.id.menu_item_incognitomode).performClick();
		ActivityController<BrowserActivityIncognito> controller = enter(shadowOf(browser).getNextStartedActivity());
		BrowserActivityIncognito incognito = controller.get();
		assertTrue(WebConfig.getInstance().getTraceMode());
		assertTrue(incognito.isHomePage());
		// getCreatedFromResId tells which drawable resource the URL bar favicon's background was
		// made from; the incognito icon is expected there.
		assertEquals(R.mipmap.ic_incognito, shadowOf(incognito.findViewById(R.id.urlbar_fav).getBackground()).getCreatedFromResId());

		tapTile(incognito, 0);
		CustomWebView page = incognito.getWebView();
		assertEquals("https://www.google.com/", loaded(incognito));
		assertFalse(incognito.isHomePage());
		// Robolectric does not call the WebView clients itself. The test therefore plays page
		// finished, title and icon by hand, after which the URL bar must show the title instead of
		// the URL icon.
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.google.com/");
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Google");
		shadowOf(page).getWebChromeClient().onReceivedIcon(page, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		assertEquals("Google", ((TextView) incognito.findViewById(R.id.urlbar_urltext)).getText().toString());
		assertFalse(incognito.findViewById(R.id.urlbar_urlicon).isShown());
		// A fresh DatabaseHandler reads the same app database, and the history it returns for the
		// argument 10 must be empty after the page finished.
		assertTrue(new DatabaseHandler(incognito).get_All_HISTORY(10).isEmpty());

		incognito.findViewById(R.id.urlbar_urltext).performClick();
		// Clicking the URL text starts UrlInputActivity. It is built from that intent so its edit
		// field and go button can be used.
		UrlInputActivity input = Robolectric.buildActivity(UrlInputActivity.class, shadowOf(incognito).getNextStartedActivity()).setup().get();
		((TextView) input.findViewById(R.id.edittext)).setText("example.com");
		input.findViewById(R.id.btn_search_go).performClick();
		Intent open = shadowOf(input).getNextStartedActivity();
		assertEquals(BrowserActivityIncognito.class.getName(), open.getComponent().getClassName());
		controller.newIntent(open);
		assertEquals("http://example.com", loaded(incognito));
		assertEquals(1, BrowserActivityIncognito.getWebViewController().getAllWebViewContent().size());

		// The same menu item now ends incognito: trace mode turns off and the activity finishes.
		tap(incognito, R.id.nav_menu).findViewById(R.id.menu_item_incognitomode).performClick();
		assertFalse(WebConfig.getInstance().getTraceMode());
		assertTrue(incognito.isFinishing());
	}

	@Test
	public void fromTheTabSwitcherItsTabsKeepTheirPlaceAndNormalModeLeavesIt() {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		idle();
		// nav_window opens the tab switcher dialog, and its incognito row starts the incognito
		// activity.
		tap(browser, R.id.nav_window).findViewById(R.id.linearlayout_incognitomode).performClick();
		BrowserActivityIncognito incognito = enter(shadowOf(browser).getNextStartedActivity()).get();
		tapTile(incognito, 0);

		// A new tab from the switcher goes to index 1, becomes the current content and shows its
		// home page.
		tap(incognito, R.id.nav_window).findViewById(R.id.TextView_newtab).performClick();
		idle();
		List<WebViewContentIncognito> tabs = BrowserActivityIncognito.getWebViewController().getAllWebViewContent();
		assertEquals(2, tabs.size());
		assertSame(tabs.get(1), incognito.getWebViewContent());
		assertTrue(incognito.isHomePage());

		// The switcher's picker lists the tabs as cards. Clicking the main area of the card at
		// position 0 must switch back to the first tab.
		RecyclerView cards = (RecyclerView) tap(incognito, R.id.nav_window).findViewById(R.id.picker);
		cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativelayout_multiwindowmain).performClick();
		idle();
		assertSame(tabs.get(0), incognito.getWebViewContent());
		// Going home and tapping the second tile loads into the current tab, which must still sit
		// at index 0 rather than be a new tab.
		incognito.findViewById(R.id.nav_home).performClick();
		tapTile(incognito, 1);
		assertEquals(0, tabs.indexOf(incognito.getWebViewContent()));
		assertEquals("https://m.youtube.com/", loaded(incognito));

		// The normal mode row turns trace mode off and starts BrowserActivity.
		tap(incognito, R.id.nav_window).findViewById(R.id.linearlayout_normalmode).performClick();
		assertFalse(WebConfig.getInstance().getTraceMode());
		assertEquals(BrowserActivity.class.getName(), shadowOf(incognito).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesFromAPageToItsHomeAndFromThereLeavesWithANotificationBackToTheBrowser() {
		BrowserActivityIncognito incognito = enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).get();
		tapTile(incognito, 0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back, pressed on a loaded page, returns to that tab's home page while staying
		// in incognito.
		incognito.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(incognito.isHomePage());
		assertFalse(incognito.isFinishing());
		assertTrue(WebConfig.getInstance().getTraceMode());

		// The second back, pressed on the home page, ends incognito. Trace mode turns off and the
		// activity finishes. Notification 1 gets a content intent for BrowserActivity, and an
		// intent with the home category is started.
		incognito.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(WebConfig.getInstance().getTraceMode());
		assertTrue(incognito.isFinishing());
		Notification notice = shadowOf((NotificationManager) incognito.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(BrowserActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(incognito).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void itsHomePageShowsMostVisitedAndTrendingAndOpensThemInTheIncognitoTab() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The history row and trend settings are written before the activity starts, so its home
		// page reads them during start-up.
		db.insertHistory(new HistoryItem("Example", "http://example.com/", 1000L, null, 5));
		WebConfig.getInstance().setTrendTimes(System.currentTimeMillis());
		// The cached trend JSON holds one item titled eclipse, which the test expects as the first
		// chip.
		WebConfig.getInstance().setTrendCache("{\"query\":{\"results\":{\"rss\":{\"channel\":{\"item\":[{\"title\":\"eclipse\"}]}}}}}");
		final BrowserActivityIncognito incognito = enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).get();

		final ViewGroup mostVisited = (ViewGroup) incognito.findViewById(R.id.mostvisits0);
		// The most-visited slot fills from background work, so waitFor pumps the looper until the
		// slot is shown. Child 1 of the slot holds the title.
		HomeTestSupport.waitFor(() -> mostVisited.isShown());
		assertEquals("Example", ((TextView) mostVisited.getChildAt(1)).getText().toString());
		mostVisited.performClick();
		assertEquals("http://example.com/", loaded(incognito));

		incognito.findViewById(R.id.nav_home).performClick();
		final ViewGroup chips = (ViewGroup) incognito.findViewById(R.id.id_flowlayout);
		// The chips appear only after home is shown again and its work is done. Clicking one loads
		// a URL ending in the chip text, and the tab count stays 1.
		HomeTestSupport.waitFor(() -> chips.getChildCount() > 0);
		assertEquals("eclipse", ((TextView) chips.getChildAt(0).findViewById(R.id.tv)).getText().toString());
		chips.getChildAt(0).performClick();
		assertTrue(loaded(incognito), loaded(incognito).endsWith("eclipse"));
		assertEquals(1, BrowserActivityIncognito.getWebViewController().getAllWebViewContent().size());
	}

	@Test
	public void theWindowButtonOnATabOpenedFromTheStripShowsAllItsCards() {
		BrowserActivityIncognito incognito = enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).get();
		// The strip's add button adds a tab. The switcher's card list must count it along with the
		// first tab, giving two cards.
		incognito.findViewById(R.id.tv_addtab).performClick();
		idle();
		RecyclerView cards = (RecyclerView) tap(incognito, R.id.nav_window).findViewById(R.id.picker);
		assertEquals(2, cards.getAdapter().getItemCount());
	}

	@Test
	public void theTabStripShowsEachAddedTabAndKeepsItsSelectionWhenATabLeftOfItCloses() {
		BrowserActivityIncognito incognito = enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).get();
		// Each call adds one tab, so with the first tab there are three.
		incognito.onNavNewWindow();
		incognito.onNavNewWindow();
		// the one layout pass after both adds
		incognito.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		// The strip is the first child of the horizontal scroll view. Three children mean each tab
		// has an entry, and the middle entry's content must have an entry animation set.
		ViewGroup strip = (ViewGroup) ((ViewGroup) incognito.findViewById(R.id.hscrollview)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertNotNull(strip.getChildAt(1).findViewById(R.id.ll_tabcontent).getAnimation());
		idle();

		// The list is copied because closing tabs changes the controller's list. Closing index 0
		// and then index 2 of the copy leaves the middle tab alone, and its close button must
		// still be visible.
		List<WebViewContentIncognito> tabs = new ArrayList<WebViewContentIncognito>(BrowserActivityIncognito.getWebViewController().getAllWebViewContent());
		incognito.closeWindowByWebMultiple(tabs.get(0));
		idle();
		incognito.closeWindowByWebMultiple(tabs.get(2));
		idle();
		assertEquals(1, strip.getChildCount());
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.tv_tab_close).getVisibility());
	}

	@Test
	public void aBannerAnswerArrivingAfterIncognitoClosedIsDropped() throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		// overrideExecutor sends AsyncTask background work into the held list instead of running
		// it, so that work runs only after the activity is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		WebConfig.getInstance().setTrendTimes(System.currentTimeMillis());
		StandInServer.start();
		try {
			enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).pause().stop().destroy();
			// The held tasks run on a separate thread, as background work would, and join waits
			// for all of them to finish.
			Thread answers = new Thread(() -> {
				for (Runnable task : held) task.run();
			});
			answers.start();
			answers.join();
			// Idling delivers what the tasks posted to the main looper. The test passes as long as
			// none of this throws.
			idle();
		} finally {
			StandInServer.stop();
		}
	}

	@Test
	public void theMenuSheetRestoredWithANewActivityActsOnThatActivity() {
		ActivityController<BrowserActivityIncognito> controller = enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class));
		tap(controller.get(), R.id.nav_menu);
		// recreate destroys the activity and builds a new one. The fragment manager restores the
		// open sheet under its tag, "BottoomDialog".
		controller.recreate();
		idle();
		BrowserActivityIncognito incognito = controller.get();
		Dialog sheet = ((DialogFragment) incognito.getSupportFragmentManager().findFragmentByTag("BottoomDialog")).getDialog();
		sheet.findViewById(R.id.menu_item_useragent).performClick();
		idle();
		// The user-agent item opens a dialog. That dialog's base context must be the new activity,
		// not the destroyed one.
		assertSame(incognito, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void scrollingDownAPageLeavesNoLayoutListenerBehind() throws Exception {
		BrowserActivityIncognito incognito = enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).get();
		tapTile(incognito, 0);
		idle();
		ViewTreeObserver observer = incognito.getWebView().getViewTreeObserver();
		// The listener list of ViewTreeObserver is read through reflection. Its size before
		// scrolling is the baseline.
		Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
		field.setAccessible(true);
		int count = size(field.get(observer));
		// Three scroll events are each followed by a layout request and an idle. After them the
		// listener count must equal the baseline.
		for (int i = 0; i < 3; i++) {
			incognito.onScrollWebViewEvent(2);
			incognito.getWebView().requestLayout();
			idle();
		}
		assertEquals(count, size(field.get(observer)));
	}

	/**
	 * A null field means no listener was ever added and counts as 0. Otherwise the size method is
	 * looked up on the list's runtime class and made accessible before it is called.
	 */
	private static int size(Object listeners) throws Exception {
		if (listeners == null) return 0;
		Method size = listeners.getClass().getDeclaredMethod("size");
		size.setAccessible(true);
		return (Integer) size.invoke(listeners);
	}
}
