/*
 * Checks the page-level menu actions Share and Add to home screen. Each test opens the browser
 * through HistoryTest, loads one URL, taps a menu item and inspects what was sent: the started
 * activity for sharing, the last broadcast for the shortcut. The shortcut test then builds a
 * second browser from the shortcut's intent to show that it opens the page.
 */
package com.torrifen;

import android.content.Intent;

import com.torrifen.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareShortcutTest {

	/**
	 * Package-visible so that other tests can use the same page.
	 */
	static final String URL = "http://example.com/shared";

	@Test
	public void shareSendsTheLoadedPageButNothingFromTheHomePage() throws Exception {
		BrowserActivity browser = HistoryTest.browser();
		HistoryTest.tapMenuItem(browser, R.id.menu_item_share);
		// Sharing from the home page must start nothing.
		assertNull(shadowOf(browser).getNextStartedActivity());

		HistoryTest.loadPage(browser, URL, null);
		HistoryTest.tapMenuItem(browser, R.id.menu_item_share);
		// LongPressMenuTest.sharedIntent gives the send intent contained in what was started. It
		// must be ACTION_SEND with the page URL as its text.
		Intent share = LongPressMenuTest.sharedIntent(shadowOf(browser).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void homeScreenShortcutOpensTheBrowserOnThePage() throws Exception {
		BrowserActivity browser = HistoryTest.browser();
		HistoryTest.loadPage(browser, URL, null);
		HistoryTest.tapMenuItem(browser, R.id.menu_item_addtohomescreen);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shortcut request is the newest broadcast. Earlier ones may come from loading the
		// page.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals(URL, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		BrowserActivity opened = Robolectric.buildActivity(BrowserActivity.class, shortcut).setup().get();
		assertEquals(URL, shadowOf(opened.getWebView()).getLastLoadedUrl());
		// The browser opened from the shortcut must load the URL rather than stay on its home
		// page.
		assertFalse(opened.isHomePage());
	}
}
