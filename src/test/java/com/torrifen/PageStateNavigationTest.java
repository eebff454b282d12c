/*
 * Tests how the browser's controls follow page state and navigation, after a VIEW intent is
 * delivered to the already running activity. The loading tests call the WebView's client callbacks
 * directly and read back the URL bar, the stop and refresh buttons, the progress bar and the
 * bottom bar. The navigation tests fill the shadow WebView's history and then use the bottom bar
 * and the back key. The back-key path runs from the page to the home page and out of the app,
 * where notification 1 must hold an intent that reopens the browser.
 */
package com.torrifen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.webcomponents.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageStateNavigationTest {

	private static final String URL = "http://example.com/";

	private ActivityController<BrowserActivity> controller;
	private BrowserActivity browser;

	@Before
	public void openBrowserOnAPage() {
		controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		browser = controller.get();
		// The URL arrives as a new intent to the started activity rather than at launch.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
	}

	private int shown(int id) {
		return browser.findViewById(id).getVisibility();
	}

	private String title() {
		return ((TextView) browser.findViewById(R.id.urlbar_urltext)).getText().toString();
	}

	private boolean backKey() {
		// Calls onKeyDown directly; its return value tells whether the browser consumed the key.
		return browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pageLoadShowsLoadingProgressTitleIconThenRefresh() {
		CustomWebView web = browser.getWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();

		client.onPageStarted(web, URL, null);
		// While a page loads, the URL bar shows the loading text, and stop buttons take the place
		// of refresh and forward.
		assertEquals(browser.getString(R.string.urlbar_loading), title());
		assertEquals(View.VISIBLE, shown(R.id.urlbar_stop));
		assertEquals(View.GONE, shown(R.id.urlbar_refresh));
		assertEquals(View.VISIBLE, shown(R.id.web_loading_progress));
		assertEquals(View.VISIBLE, shown(R.id.nav_stop));
		assertEquals(View.GONE, shown(R.id.nav_forward));

		chrome.onProgressChanged(web, 60);
		assertEquals(60, ((ProgressBar) browser.findViewById(R.id.web_loading_progress)).getProgress());
		chrome.onReceivedTitle(web, "Example Domain");
		assertEquals("Example Domain", title());
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		chrome.onReceivedIcon(web, icon);
		ImageView urlIcon = (ImageView) browser.findViewById(R.id.urlbar_urlicon);
		assertEquals(View.VISIBLE, urlIcon.getVisibility());
		// The icon view shows the very bitmap it received.
		assertSame(icon, ((BitmapDrawable) urlIcon.getDrawable()).getBitmap());

		browser.findViewById(R.id.urlbar_stop).performClick();
		// After stop, the finish callback keeps the received title and swaps the stop controls
		// back to refresh and forward.
		client.onPageFinished(web, URL);
		assertEquals("Example Domain", title());
		assertEquals(View.VISIBLE, shown(R.id.urlbar_refresh));
		assertEquals(View.GONE, shown(R.id.urlbar_stop));
		assertEquals(View.GONE, shown(R.id.web_loading_progress));
		assertEquals(View.GONE, shown(R.id.nav_stop));
		assertEquals(View.VISIBLE, shown(R.id.nav_forward));

		browser.findViewById(R.id.urlbar_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void bottomBarGoesBackForwardHomeAndBackToThePage() {
		CustomWebView web = browser.getWebView();
		ShadowWebView shadow = shadowOf(web);
		// Two history entries let the WebView go back; the back and forward clicks are checked
		// only by invocation counts.
		shadow.pushEntryToHistory(URL);
		shadow.pushEntryToHistory("http://example.com/next");
		browser.findViewById(R.id.nav_backward).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		browser.findViewById(R.id.nav_forward).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());

		// Home shows the home container with the page kept behind it, so back is disabled and
		// forward leads back to the page.
		browser.findViewById(R.id.nav_home).performClick();
		assertTrue(browser.isHomePage());
		assertEquals(View.VISIBLE, shown(R.id.homepage_container));
		assertEquals(browser.getString(R.string.hint_default_search_title), title());
		assertFalse(browser.findViewById(R.id.nav_backward).isEnabled());
		assertTrue(browser.findViewById(R.id.nav_forward).isEnabled());

		browser.findViewById(R.id.nav_forward).performClick();
		assertFalse(browser.isHomePage());
		// Forward from home returns to the same WebView instance.
		assertSame(web, browser.getWebView());
		assertEquals(View.VISIBLE, shown(R.id.webview_container));
	}

	@Test
	public void backKeyGoesBackInThePageThenHomeThenLeavesWithTheReopenNotification() {
		CustomWebView web = browser.getWebView();
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory("http://example.com/next");
		browser.setWebPageFindVisible(true);

		// The first back press only closes the find bar and does not go back in the page.
		assertTrue(backKey());
		assertEquals(View.GONE, shown(R.id.webpage_find_layout));
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertTrue(backKey());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isHomePage());

		NotificationManager nm = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
		// The next press moves to the home page and posts no notification yet.
		assertTrue(backKey());
		assertTrue(browser.isHomePage());
		assertNull(shadowOf(nm).getNotification(1));
		assertFalse(browser.isFinishing());

		// Back on the home page finishes the activity and leaves notification 1, whose intent
		// reopens BrowserActivity.
		assertTrue(backKey());
		assertTrue(browser.isFinishing());
		Notification reopen = shadowOf(nm).getNotification(1);
		Intent intent = shadowOf(reopen.contentIntent).getSavedIntent();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
	}
}
