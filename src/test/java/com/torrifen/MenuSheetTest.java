/*
 * Supplies the shared menu helpers and tests the first page of the browser's bottom menu sheet.
 * browserOnPage builds the activity, navigates, and replays the client's page-start and
 * page-finish callbacks. openMenu taps the menu button, finds the sheet fragment by its tag and
 * turns its pager; click taps a view and then idles the main looper. The tests cover paging
 * through the indicator, closing, settings and exit, night mode's skins and injected script, and
 * that a sheet restored after recreation acts on the new activity.
 */
package com.torrifen;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.BrowserSettingsActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.fragments.CustomBottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuSheetTest {

	/** The browser with a page open in its tab, as after the page finished loading. */
	static BrowserActivity browserOnPage(Class<? extends BrowserActivity> cls, String url) {
		BrowserActivity browser = Robolectric.buildActivity(cls).setup().get();
		browser.navigateToUrl(url);
		// The client callbacks are called by hand so the browser reaches the loaded-page state
		// without a real load.
		browser.getWebView().getWebViewClient().onPageStarted(browser.getWebView(), url, null);
		browser.getWebView().getWebViewClient().onPageFinished(browser.getWebView(), url);
		// Flushes work posted by those callbacks before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
		return browser;
	}

	/** Taps the bottom bar's menu button and returns the sheet's dialog, turned to the given page. */
	static Dialog openMenu(BrowserActivity browser, int page) {
		browser.findViewById(R.id.nav_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The sheet fragment is looked up by tag, and its dialog holds the pager; setCurrentItem
		// with smoothScroll false then jumps straight to the page.
		Dialog dialog = sheet(browser).getDialog();
		((ViewPager) dialog.findViewById(R.id.pager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	static CustomBottomSheetDialogFragment sheet(BrowserActivity browser) {
		// Returns null once the sheet has been dismissed, which the settings test relies on.
		return (CustomBottomSheetDialogFragment) browser.getSupportFragmentManager().findFragmentByTag("BottoomDialog");
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A down and an up 10 ms apart at the given x and height 1 count as a tap at that spot of the
	 * view.
	 */
	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuButtonShowsTwoPagesFollowedByTheIndicatorAndTheArrowClosesIt() {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		Dialog dialog = openMenu(browser, 0);
		CustomBottomSheetDialogFragment sheet = sheet(browser);
		assertTrue(sheet.isVisible());
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertShown(dialog.findViewById(R.id.menu_item_nightmode));
		assertShown(dialog.findViewById(R.id.menu_item_translate));

		View indicator = dialog.findViewById(R.id.pager_indicator);
		// A tap near the indicator's right edge turns to page 1, and a tap near the left edge
		// turns back to page 0.
		tap(indicator, indicator.getWidth() - 1);
		assertEquals(1, pager.getCurrentItem());
		tap(indicator, 1);
		assertEquals(0, pager.getCurrentItem());

		click(dialog, R.id.downarrow_bottompopup);
		// The arrow removes the fragment, not just its dialog.
		assertFalse(sheet.isAdded());
	}

	private static void assertShown(View view) {
		assertTrue(view != null && view.isShown());
	}

	/**
	 * Records the exitApp call instead of running the real exit, so the exit item can be checked.
	 */
	public static class ExitWatchingBrowser extends BrowserActivity {
		boolean exited;

		@Override
		public void exitApp() {
			exited = true;
		}
	}

	@Test
	public void settingsOpensTheSettingsScreenAndExitEndsTheApp() {
		ExitWatchingBrowser browser = Robolectric.buildActivity(ExitWatchingBrowser.class).setup().get();
		click(openMenu(browser, 0), R.id.setting_bottompopup);
		// Opening settings dismisses the sheet and starts the settings activity.
		assertNull(sheet(browser));
		assertEquals(BrowserSettingsActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

		click(openMenu(browser, 0), R.id.exit_bottompopup);
		assertTrue(browser.exited);
	}

	@Test
	public void nightModeSkinsTheScreensAndScriptsThePageAndSwitchingBackRestores() {
		BrowserActivity browser = browserOnPage(BrowserActivity.class, "http://example.com/");
		View top = browser.findViewById(R.id.linearlayout_top);
		click(openMenu(browser, 0), R.id.menu_item_nightmode);
		// Advances the looper by 300 ms so delayed skin changes have run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(WebConfig.getInstance().isNightMode());
		assertEquals(R.drawable.bg_web_homecontent_night, shadowOf(top.getBackground()).getCreatedFromResId());
		assertTrue(shadowOf(browser.getWebView()).getReloadInvocations() > 0);
		browser.getWebView().getWebViewClient().onPageFinished(browser.getWebView(), "http://example.com/");
		// When a page finishes in night mode, the client evaluates applyNightMode() in the page.
		assertEquals("applyNightMode()", shadowOf(browser.getWebView()).getLastEvaluatedJavascript());
		Dialog menu = openMenu(browser, 0);
		assertEquals(R.drawable.bg_web_homecontent_night,
				shadowOf(menu.findViewById(R.id.linearlayout_main_webbottompop).getBackground()).getCreatedFromResId());

		click(menu, R.id.menu_item_nightmode);
		// Switching back is given a full second of looper time before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(WebConfig.getInstance().isNightMode());
		assertEquals(R.drawable.bg_web_homecontent, shadowOf(top.getBackground()).getCreatedFromResId());
		browser.navigateToUrl("http://example.com/next");
		browser.getWebView().getWebViewClient().onPageFinished(browser.getWebView(), "http://example.com/next");
		// With night mode off, the next finished page gets no script.
		assertNull(shadowOf(browser.getWebView()).getLastEvaluatedJavascript());
	}

	@Test
	public void theMenuSheetRestoredWithANewActivityActsOnThatActivity() {
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		openMenu(controller.get(), 0);
		// Recreation restores the open sheet against the new activity instance; its clicks must
		// change that instance's views, not the old ones.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		BrowserActivity browser = controller.get();
		click(sheet(browser).getDialog(), R.id.menu_item_nightmode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(R.drawable.bg_web_homecontent_night,
				shadowOf(browser.findViewById(R.id.linearlayout_top).getBackground()).getCreatedFromResId());
		click(sheet(browser).getDialog(), R.id.menu_item_nightmode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(WebConfig.getInstance().isNightMode());
	}
}
