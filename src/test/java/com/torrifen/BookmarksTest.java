/*
 * Robolectric tests of bookmarks. One test saves the loaded page through the menu's bookmark
 * dialog, adds a second bookmark straight through DatabaseHandler, then opens the bookmarks
 * screen. There it deletes a row in manage mode and opens the other row in normal mode. The second
 * test checks that BookmarksAdapter drops its rows when given an empty list. Browser setup, page
 * loading, menu taps and finding fragment views come from HistoryTest's static helpers.
 */
package com.torrifen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.BookmarkItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.adapter.BookmarksAdapter;
import com.torrifen.browser.bookmarkhistory.FragmentBookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@Test
	public void bookmarkThisStoresThePageAndTheBookmarksScreenOpensAndDeletes() throws Exception {
		BrowserActivity browser = HistoryTest.browser();
		// A 16x16 bitmap serves as the page icon, so the stored bookmark is expected to carry an
		// icon (getIconinBitmap is not null).
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		HistoryTest.loadPage(browser, "http://example.com/kept", icon);
		HistoryTest.tapMenuItem(browser, R.id.menu_item_bookmarkthis);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_title)).setText("Kept page");
		dlg.findViewById(R.id.btn_yes).performClick();
		// Tapping yes must close the dialog after saving.
		assertFalse(dlg.isShowing());
		DatabaseHandler db = new DatabaseHandler(browser);
		db.insertBookmark(new BookmarkItem("Another", "http://example.com/other", null));
		List<BookmarkItem> stored = db.get_All_BOOMARKS();
		assertEquals(2, stored.size());
		// The bookmark saved through the dialog is expected at index 1 of get_All_BOOMARKS, after
		// the one inserted directly.
		assertEquals("Kept page", stored.get(1).getTitle());
		assertEquals("http://example.com/kept", stored.get(1).getUrl());
		assertNotNull(stored.get(1).getIconinBitmap());

		HistoryTest.tapMenuItem(browser, R.id.menu_item_bookmark);
		Activity screen = Launcher.follow(browser);
		shadowOf(Looper.getMainLooper()).idle();
		View page = HistoryTest.fragmentView(screen, FragmentBookmark.class);
		ListView list = (ListView) page.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		// Both stored bookmarks are listed once the main looper has run the screen's posted work.
		assertEquals(2, adapter.getCount());

		page.findViewById(R.id.btn_manage).performClick();
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		// In manage mode, tapping row 0 selects it and delete removes it. The survivor is "Kept
		// page", so row 0 was "Another".
		page.findViewById(R.id.btn_delete).performClick();
		stored = db.get_All_BOOMARKS();
		assertEquals(1, stored.size());
		assertEquals("Kept page", stored.get(0).getTitle());

		page.findViewById(R.id.btn_cancel).performClick();
		// After cancel leaves manage mode, tapping the remaining row must start an intent carrying
		// its URL and finish the bookmarks screen.
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		assertEquals("http://example.com/kept", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmptyListOfBookmarksLeavesNoRows() {
		BookmarksAdapter adapter = new BookmarksAdapter(RuntimeEnvironment.getApplication(), false);
		ArrayList<BookmarkItem> one = new ArrayList<BookmarkItem>();
		one.add(new BookmarkItem(1, "Kept", "http://example.com/kept", null));
		adapter.setDatas(one);
		// Replacing a one-item list with an empty one must leave zero rows, not keep the old item.
		adapter.setDatas(new ArrayList<BookmarkItem>());
		assertEquals(0, adapter.getCount());
	}
}
