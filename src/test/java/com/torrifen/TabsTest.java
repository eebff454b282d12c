/*
 * Robolectric tests of the browser's tabs, driven through its real views: each test builds and
 * starts a BrowserActivity, taps the bottom bar's window button to open the tab switcher dialog,
 * and checks the tab list held by the static web view controller against the switcher's cards, the
 * window button's numbered icon and the tab strip. The helpers idle the main looper after each tap
 * or scroll because showing the dialog and laying out the RecyclerView run as posted work, and a
 * card must be scrolled into place before its view holder exists.
 */
package com.torrifen;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.view.TabItem;
import com.torrifen.browser.webcomponents.WebViewContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Kept beside the activity so a test can hand a new intent to the running activity.
	 */
	private ActivityController<BrowserActivity> controller;
	private BrowserActivity browser;

	@Before
	public void openBrowser() {
		controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		browser = controller.get();
	}

	/**
	 * Read from the static controller on each call; its order matches the switcher's card
	 * positions, as the tests assert with card 0 and tabs().get(0).
	 */
	private List<WebViewContent> tabs() {
		return BrowserActivity.getWebViewController().getAllWebViewContent();
	}

	private int countIcon() {
		// Gives the resource id the window button's drawable was made from, so the tab count can
		// be compared with the navbar_window_N ids.
		return shadowOf(((ImageButton) browser.findViewById(R.id.nav_window)).getDrawable()).getCreatedFromResId();
	}

	/** The bottom bar's window button opens the switcher. */
	private Dialog openSwitcher() {
		browser.findViewById(R.id.nav_window).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private View card(Dialog switcher, int position) {
		RecyclerView picker = (RecyclerView) switcher.findViewById(R.id.picker);
		picker.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return picker.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void newTabsUpToEightEachCountedThenTheToast() {
		// The browser starts with one tab, so one new tab gives 2. The loop then taps seven times
		// (i = 3 to 9), but only six more tabs fit, so the count stops at 8 and the last tap shows
		// the too-many-tabs toast.
		openSwitcher().findViewById(R.id.TextView_newtab).performClick();
		assertEquals(2, tabs().size());
		assertEquals(R.drawable.navbar_window_2, countIcon());
		for (int i = 3; i <= 9; i++) {
			browser.findViewById(R.id.tv_addtab).performClick();
		}
		assertEquals(8, tabs().size());
		assertEquals(R.drawable.navbar_window_8, countIcon());
		assertEquals(browser.getString(R.string.too_many_tabs_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switcherShowsACardPerTabAndSwitchesAndClosesButKeepsTheLastTab() {
		browser.findViewById(R.id.tv_addtab).performClick();
		browser.findViewById(R.id.tv_addtab).performClick();
		WebViewContent first = tabs().get(0);
		Dialog switcher = openSwitcher();
		assertEquals(3, ((RecyclerView) switcher.findViewById(R.id.picker)).getAdapter().getItemCount());

		card(switcher, 0).findViewById(R.id.relativelayout_multiwindowmain).performClick();
		assertSame(first, browser.getWebViewContent());
		assertFalse(switcher.isShowing());

		switcher = openSwitcher();
		// With three tabs, closing position 1 twice leaves only the first tab; closing that last
		// card keeps the count at 1 and dismisses the switcher instead.
		card(switcher, 1).findViewById(R.id.iv_closewindow).performClick();
		assertEquals(2, tabs().size());
		assertEquals(R.drawable.navbar_window_2, countIcon());
		card(switcher, 1).findViewById(R.id.iv_closewindow).performClick();
		assertEquals(1, tabs().size());
		card(switcher, 0).findViewById(R.id.iv_closewindow).performClick();
		assertEquals(1, tabs().size());
		assertFalse(switcher.isShowing());
		assertSame(first, browser.getWebViewContent());
	}

	@Test
	public void pageOpenedInAnEarlierTabKeepsThatTabInItsPlace() {
		browser.findViewById(R.id.tv_addtab).performClick();
		browser.findViewById(R.id.tv_addtab).performClick();
		Dialog switcher = openSwitcher();
		// Selecting the first of three tabs shows that the opened page loads into that tab in
		// place: the count stays 3 and the selected tab is still index 0.
		card(switcher, 0).findViewById(R.id.relativelayout_multiwindowmain).performClick();

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
		assertEquals(3, tabs().size());
		assertSame(browser.getWebViewContent(), tabs().get(0));
		assertEquals("http://example.com/", shadowOf(tabs().get(0).getWebView()).getLastLoadedUrl());
		switcher = openSwitcher();
		assertEquals("http://example.com/", ((TextView) card(switcher, 0).findViewById(R.id.tv_url)).getText().toString());
	}

	@Test
	public void tabsAddedTogetherAreEachMeasuredAndClosingTheSelectedTabAfterAnEarlierOneSelectsTheNext() {
		// the strip shows, as it does on a page out of full screen
		browser.findViewById(R.id.browser_tab).setVisibility(View.VISIBLE);
		browser.findViewById(R.id.tv_addtab).performClick();
		browser.findViewById(R.id.tv_addtab).performClick();
		// Idling lets the work posted for the two new tabs run, so each TabItem has its width
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup strip = (ViewGroup) ((HorizontalScrollView) browser.findViewById(R.id.hscrollview)).getChildAt(0);
		assertTrue(((TabItem) strip.getChildAt(1)).getMyWidth() > 0);
		assertTrue(((TabItem) strip.getChildAt(2)).getMyWidth() > 0);

		// the first tab goes from the switcher, then the selected last one from its strip button
		card(openSwitcher(), 0).findViewById(R.id.iv_closewindow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the first tab is closed, the strip holds two items, and item 1 is the tab added
		// last, which is the selected one.
		View closing = strip.getChildAt(1).findViewById(R.id.ll_tabcontent);
		closing.findViewById(R.id.tv_tab_close).performClick();
		Animation exit = closing.getAnimation();
		// The exit animation is stepped by hand: one call starts it at now and a second call past
		// its duration ends it, so the child count is checked only after the exit has finished and
		// the posted work has run.
		long now = AnimationUtils.currentAnimationTimeMillis();
		exit.getTransformation(now, new Transformation());
		exit.getTransformation(now + exit.getDuration() + 1, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, strip.getChildCount());
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.tv_tab_close).getVisibility());
	}
}
