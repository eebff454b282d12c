/*
 * Drives the browser's long-press menu under Robolectric. The setup opens a page; longPress hands
 * a faked hit-test result to the page's long-click listener, and longPressAndTap checks the menu
 * dialog and taps one of its rows. Each test then reads the row's effect from shadows: the tab
 * list, the clipboard, the latest toast, started activities and the newest dialog. Sharing an
 * inline data image completes off the main thread, so nextChooser polls for the chooser intent
 * instead of reading it once.
 */
package com.torrifen;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.EditText;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.webcomponents.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongPressMenuTest {

	/**
	 * The link ends in a file name, so the download dialog's title can be checked against the last
	 * path segment.
	 */
	static final String LINK = "http://example.com/files/report.zip";

	BrowserActivity browser;
	CustomWebView page;

	@Before
	public void openPage() throws Exception {
		// Storage is reported as mounted before the activity starts; the inline-image share below
		// expects a file written to disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		browser = HistoryTest.browser();
		page = HistoryTest.loadPage(browser, "http://example.com/", null);
	}

	/** Plays the WebView's part of a long press at a point whose hit test gives type and extra. */
	boolean longPress(int type, String extra) {
		// The hit-test result is set before the listener runs, because the listener reads it to
		// choose which menu, if any, to show.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		// Returns the listener's own result: true when it handled the press with a menu, and false
		// otherwise, as the unknown-type case relies on.
		return shadowOf(page).getOnLongClickListener().onLongClick(page);
	}

	/** Long-presses the page over a link or image and taps the menu row rowId. */
	Dialog longPressAndTap(int type, String extra, int rowId) {
		assertTrue(longPress(type, extra));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// The menu's title shows the hit-test extra, which is the link or image URL.
		assertEquals(extra, ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
		View row = menu.findViewById(rowId);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		// A tapped row dismisses the menu.
		assertFalse(menu.isShowing());
		// Runs posted main-thread work so the row's action has taken effect before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	static Intent sharedIntent(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT; this checks the action and then
		// unwraps it.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void linkMenuOpensInNewTabCopiesSharesAndDownloads() {
		// A hit on plain text gets no menu, and the press is reported as not handled.
		assertFalse(longPress(HitTestResult.UNKNOWN_TYPE, "text"));

		Dialog menu = longPressAndTap(HitTestResult.SRC_ANCHOR_TYPE, LINK, R.id.text_one);
		// text_five is hidden for links; the image test shows it is the save-image row.
		assertEquals(View.GONE, menu.findViewById(R.id.text_five).getVisibility());
		// text_one opened the link in a second tab that became current, with the original page
		// left as the other tab.
		assertEquals(2, BrowserActivity.getWebViewController().getAllWebViewContent().size());
		assertTrue(browser.getWebView() != page);
		assertEquals(LINK, shadowOf(browser.getWebView()).getLastLoadedUrl());

		longPressAndTap(HitTestResult.SRC_ANCHOR_TYPE, LINK, R.id.text_four);
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(browser.getString(R.string.hint_url_copy), ShadowToast.getTextOfLatestToast());

		longPressAndTap(HitTestResult.SRC_ANCHOR_TYPE, LINK, R.id.text_three);
		Intent share = sharedIntent(shadowOf(browser).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));

		// text_two opens the download dialog, whose title field holds the file name cut from the
		// link's path, report.zip.
		longPressAndTap(HitTestResult.SRC_ANCHOR_TYPE, LINK, R.id.text_two);
		Dialog download = ShadowDialog.getLatestDialog();
		assertEquals("report.zip", ((EditText) download.findViewById(R.id.edit_title)).getText().toString());
	}

	@Test
	public void imageMenuSavesTheImageAndSharesAnInlineImageAsAFile() throws Exception {
		String image = "http://example.com/pics/cat.png";
		Dialog menu = longPressAndTap(HitTestResult.IMAGE_TYPE, image, R.id.text_five);
		// For images the link-only row text_two is hidden, and text_five opens a download dialog
		// named after the image, cat.png.
		assertEquals(View.GONE, menu.findViewById(R.id.text_two).getVisibility());
		assertEquals("cat.png", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString());

		// An inline base64 image is decoded and written to a file before sharing, so the share
		// carries a stream URI and no text.
		longPressAndTap(HitTestResult.IMAGE_TYPE, "data:image/png;base64,iVBORw0KGgo=", R.id.text_three);
		Intent share = sharedIntent(nextChooser());
		assertEquals("image/jpeg", share.getType());
		// The stream URI points at the saved file, which must hold the decoded bytes in a folder
		// named saveimage.
		File saved = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(8, saved.length());
		assertEquals("saveimage", saved.getParentFile().getName());
		assertNull(share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharingAnInlineImageThatIsNotBase64StillReachesTheChooser() throws Exception {
		longPressAndTap(HitTestResult.IMAGE_TYPE, "data:image/svg+xml,<svg width='1'/>", R.id.text_three);
		// Data without a base64 marker gives no file, yet the chooser still opens; the share just
		// has no stream.
		assertNull(sharedIntent(nextChooser()).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The app's AsyncTasks run one after another, so this waits behind the home page's tasks. */
	private Intent nextChooser() throws InterruptedException {
		Intent chooser = null;
		// Polls up to 600 times at 50 ms, about 30 seconds, idling the main looper each round so
		// the task's result is delivered; returns null if no chooser appears in time.
		for (int i = 0; i < 600 && chooser == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(browser).getNextStartedActivity();
		}
		return chooser;
	}
}
