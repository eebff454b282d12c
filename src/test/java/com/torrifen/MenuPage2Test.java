/*
 * Exercises the second page of the browser's menu sheet, reusing MenuSheetTest's static helpers to
 * load a page, open the sheet on page 1 and tap an item. Each test checks one item's effect on
 * WebConfig, on the JVM proxy properties, on the WebView's settings and reload count, or on the
 * activity's views and windows. Two WebView shadows, one that records find calls and one that
 * reports a tall page, are switched on per test through @Config. Proxy properties are
 * process-wide, so the @After method clears them whatever a test left set.
 */
package com.torrifen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.Constants;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browserincognito.BrowserActivityIncognito;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import lordera.torrifen.speed.R;

import static com.torrifen.MenuSheetTest.browserOnPage;
import static com.torrifen.MenuSheetTest.click;
import static com.torrifen.MenuSheetTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuPage2Test {

	/**
	 * The query contains ?, & and =, so the translate test can check that the whole URL is
	 * percent-encoded into a single u parameter.
	 */
	private static final String PAGE = "http://example.com/a?b=c&d=e";

	@After
	public void restoreProxy() {
		// torrifen.proxyHost is the host the proxy item routes through; the other four are the
		// standard JVM proxy keys that the item sets and clears.
		for (String key : new String[]{"torrifen.proxyHost", "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
			System.clearProperty(key);
		}
	}

	@Test
	public void translateOpensTheTranslateUrlOfTheCurrentPage() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		click(openMenu(browser, 1), R.id.menu_item_translate);
		// Worked example: ? becomes %3F, = becomes %3D and & becomes %26, so the page URL travels
		// as one encoded parameter, with source language auto and target en.
		assertEquals("https://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&hl=auto&sl=auto&tl=en&u="
				+ "http%3A%2F%2Fexample.com%2Fa%3Fb%3Dc%26d%3De", shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void proxyTurnsOnThroughTheConfiguredHostAndOffAgainInBothMenus() {
		// Set before the activity is built, as the host the proxy item must copy into the http and
		// https keys.
		System.setProperty("torrifen.proxyHost", "127.0.0.1");
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		click(openMenu(browser, 1), R.id.menu_item_proxyenable);
		assertTrue(WebConfig.getInstance().ismProxyMode());
		assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
		assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
		// Turning the proxy on reloads the page once, and turning it off reloads again, hence the
		// count of 2 below.
		assertEquals(1, shadowOf(browser.getWebView()).getReloadInvocations());

		click(openMenu(browser, 1), R.id.menu_item_proxyenable);
		assertFalse(WebConfig.getInstance().ismProxyMode());
		assertProxyGone();
		assertEquals(2, shadowOf(browser.getWebView()).getReloadInvocations());

		// The incognito activity has its own menu; its proxy item must toggle the same
		// process-wide properties.
		BrowserActivityIncognito incognito = IncognitoTest.enter(new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class)).get();
		tapIncognitoProxy(incognito);
		assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
		tapIncognitoProxy(incognito);
		assertProxyGone();
	}

	private static void tapIncognitoProxy(BrowserActivityIncognito incognito) {
		// The incognito menu is turned to page 1 without animation, because that page holds the
		// proxy item.
		Dialog menu = IncognitoTest.tap(incognito, R.id.nav_menu);
		((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1, false);
		click(menu, R.id.menu_item_proxyenable);
	}

	private static void assertProxyGone() {
		// Passing the key as the message names the property that was left behind when the
		// assertion fails.
		for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
			assertNull(key, System.getProperty(key));
		}
	}

	@Test
	public void clearDataAsksWithItsFourBoxes() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		click(openMenu(browser, 1), R.id.menu_item_cleardata);
		Dialog wipe = ShadowDialog.getLatestDialog();
		assertTrue(wipe.isShowing());
		// All four wipe options must be visible in the confirm dialog.
		for (int id : new int[]{R.id.checkbox_wipehistory, R.id.checkbox_wipesearch, R.id.checkbox_wipecache, R.id.checkbox_wipecookies}) {
			assertTrue(wipe.findViewById(id).isShown());
		}
	}

	@Test
	public void noImagesBlocksImagesOfTheNextLoad() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		click(openMenu(browser, 1), R.id.menu_item_noimage);
		assertTrue(WebConfig.getInstance().isNoImage());
		// The setting takes effect on the next navigation, so the check follows a new load rather
		// than the current page.
		browser.navigateToUrl("http://example.com/b");
		assertTrue(browser.getWebView().getSettings().getBlockNetworkImage());
	}

	@Test
	public void userAgentReloadsWithTheOtherAgent() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		String mobile = browser.getWebView().getSettings().getUserAgentString();
		click(openMenu(browser, 1), R.id.menu_item_useragent);
		// In the agent dialog, layout_three picks the desktop agent and layout_one restores the
		// agent the WebView started with; each choice reloads the page once.
		click(ShadowDialog.getLatestDialog(), R.id.layout_three);
		assertEquals(Constants.USER_AGENT_DESKTOP, browser.getWebView().getSettings().getUserAgentString());
		assertEquals(1, shadowOf(browser.getWebView()).getReloadInvocations());

		click(openMenu(browser, 1), R.id.menu_item_useragent);
		click(ShadowDialog.getLatestDialog(), R.id.layout_one);
		assertEquals(mobile, browser.getWebView().getSettings().getUserAgentString());
		assertEquals(2, shadowOf(browser.getWebView()).getReloadInvocations());
	}

	/** Plays the WebView's find: keeps the listener the app sets and records the calls. */
	@Implements(WebView.class)
	public static class ShadowFindingWebView extends ShadowChromiumWebView {
		/**
		 * Filled by the overrides below and read by the test after it drives the find bar.
		 */
		WebView.FindListener listener;
		String found;
		int next, previous;
		boolean cleared;

		@Implementation
		protected void setFindListener(WebView.FindListener findListener) {
			// Keeping the listener lets the test report match results back to the app as the
			// engine would.
			listener = findListener;
		}

		@Implementation
		protected void findAllAsync(String find) {
			found = find;
		}

		@Implementation
		protected void findNext(boolean forward) {
			// findNext(true) counts toward next and findNext(false) toward previous, matching the
			// bar's next and last buttons.
			if (forward) next++; else previous++;
		}

		@Implementation
		protected void clearMatches() {
			cleared = true;
		}
	}

	@Test
	@Config(shadows = ShadowFindingWebView.class)
	public void findInPageCountsMatchesMovesAndCloses() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		click(openMenu(browser, 1), R.id.menu_item_findinpage);
		View bar = browser.findViewById(R.id.webpage_find_layout);
		assertTrue(bar.isShown());
		ShadowFindingWebView web = Shadow.extract(browser.getWebView());
		((EditText) bar.findViewById(R.id.webpage_search_input)).setText("word");
		// Typing in the input starts a search for the typed text, which the shadow records in
		// found.
		assertEquals("word", web.found);
		// Match index 0 of 3 is shown as 1/3, because the bar numbers the active match from one.
		web.listener.onFindResultReceived(0, 3, true);
		assertEquals("1/3", ((TextView) bar.findViewById(R.id.webpage_search_item)).getText().toString());

		bar.findViewById(R.id.webpage_find_next_layout).performClick();
		bar.findViewById(R.id.webpage_find_last_layout).performClick();
		assertEquals(1, web.next);
		assertEquals(1, web.previous);

		((EditText) bar.findViewById(R.id.webpage_search_input)).setText("wordx");
		// With no matches the bar reads 0/0 and disables both move buttons.
		web.listener.onFindResultReceived(0, 0, true);
		assertEquals("0/0", ((TextView) bar.findViewById(R.id.webpage_search_item)).getText().toString());
		assertFalse(bar.findViewById(R.id.webpage_find_next_layout).isEnabled());
		assertFalse(bar.findViewById(R.id.webpage_find_last_layout).isEnabled());
		bar.findViewById(R.id.webpage_find_close).performClick();
		assertFalse(bar.isShown());
		// Closing hides the bar and clears the highlighted matches.
		assertTrue(web.cleared);
	}

	@Test
	public void fullScreenHidesTheBarsAndTheFloatingButtonOrAScrollBringsThemBack() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		View top = browser.findViewById(R.id.top_titlebar_container);
		View bottom = browser.findViewById(R.id.bottom_navbar_container);
		click(openMenu(browser, 1), R.id.menu_item_fullscreen);
		assertTrue(WebConfig.getInstance().isFullScreen());
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		// Full screen adds exactly one floating button window through the WindowManager.
		List<View> windows = floatingWindows();
		assertEquals(1, windows.size());

		// Tapping the floating button brings both bars back; an upward drag of 100 px then hides
		// them again.
		windows.get(0).performClick();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		scroll(browser.getWebView(), -100);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());

		click(openMenu(browser, 1), R.id.menu_item_fullscreen);
		assertFalse(WebConfig.getInstance().isFullScreen());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// Leaving full screen restores the bottom bar and removes the floating window.
		assertEquals(0, floatingWindows().size());
	}

	/** A page taller than the WebView. */
	@Implements(WebView.class)
	public static class ShadowTallPageWebView extends ShadowChromiumWebView {
		/**
		 * 100000 is far taller than the test screen, so the page counts as scrollable when the bar
		 * logic runs.
		 */
		@Implementation
		protected int getContentHeight() {
			return 100000;
		}
	}

	@Test
	@Config(shadows = ShadowTallPageWebView.class)
	public void scrollingATallPageHidesAndShowsTheBottomBar() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, PAGE);
		View bottom = browser.findViewById(R.id.bottom_navbar_container);
		// The bar is checked only after a global layout pass and a second upward drag.
		scroll(browser.getWebView(), -100);
		browser.getWebView().getViewTreeObserver().dispatchOnGlobalLayout();
		scroll(browser.getWebView(), -100);
		assertEquals(View.GONE, bottom.getVisibility());
		// A downward drag of 100 px shows the bar again.
		scroll(browser.getWebView(), 100);
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	private static List<View> floatingWindows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> floating = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Keeps only the window manager's views whose class is named WebFloatView.
			if (view.getClass().getSimpleName().equals("WebFloatView")) floating.add(view);
		}
		return floating;
	}

	/**
	 * Sends down, move and up events at x 10, 10 ms apart, starting at y 200; a dy of -100 ends at
	 * y 100, which is an upward drag.
	 */
	private static void scroll(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}
}
