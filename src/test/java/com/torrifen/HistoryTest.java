/*
 * Robolectric tests of browsing history: recording a finished page, the history screen's day
 * groups, deletion and clearing, DatabaseHandler limits and ordering, the four-second revisit rule
 * and cursor closing. loadPage drives the WebView callbacks by hand; awaitHistory then polls the
 * database, because the row is written off the test thread. tapMenuItem opens the bottom-bar
 * sheet, Launcher.follow yields the started screen, and fragmentView finds a page's view. Several
 * tests build DatabaseHandler directly and call HistoryUpdater.run synchronously.
 */
package com.torrifen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.bookmarkhistory.BookmarkHistoryActivity;
import com.torrifen.browser.bookmarkhistory.FragmentHistory;
import com.torrifen.browser.bookmarkhistory.HistoryUpdater;
import com.torrifen.browser.webcomponents.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms.
	 */
	static final long DAY = 24L * 3600 * 1000;

	static BrowserActivity browser() {
		return Robolectric.buildActivity(BrowserActivity.class).setup().get();
	}

	/** Opens url in the current tab and plays the WebView's part: started, icon received, finished. */
	static CustomWebView loadPage(BrowserActivity browser, String url, Bitmap icon) throws InterruptedException {
		// Navigating first makes getWebView return the tab the callbacks are replayed on.
		browser.navigateToUrl(url);
		CustomWebView view = browser.getWebView();
		// Robolectric's WebView loads nothing, so the test calls the clients in the order a real
		// load does.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		if (icon != null) {
			// Setting the favicon on the shadow as well lets code that reads it from the view see
			// the same bitmap.
			shadowOf(view).setFavicon(icon);
			shadowOf(view).getWebChromeClient().onReceivedIcon(view, icon);
			Thread.sleep(500); // as on a device, the icon comes a while before the page ends
		}
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		return view;
	}

	/** The history row of url once the app's worker threads have stored it (and its icon, if wanted). */
	static HistoryItem awaitHistory(String url, boolean withIcon) throws InterruptedException {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// 200 tries of 50 ms: about ten seconds before failing.
		for (int i = 0; i < 200; i++) {
			HistoryItem item = db.get_Single_History(url);
			// With withIcon the row only counts once its icon bitmap is stored, since the row can
			// exist before its icon.
			if (item != null && (!withIcon || item.getMiconInBitmap() != null)) return item;
			Thread.sleep(50);
		}
		throw new AssertionError("no history row for " + url);
	}

	/** Taps an item on page 1 of the menu sheet opened from the bottom bar. */
	static void tapMenuItem(BrowserActivity browser, int id) {
		browser.findViewById(R.id.nav_menu).performClick();
		// Idling runs the transaction that shows the sheet, so findFragmentByTag can find it.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment sheet = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("BottoomDialog");
		sheet.getDialog().findViewById(id).performClick();
		// Idled again so whatever the tapped item posts has run before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View child(ExpandableListView list, int group, int child) {
		// A fresh child view with no convertView; clicking it runs the listener the adapter sets.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	@Test
	public void finishedPageIsRecordedAndHistoryScreenOpensIt() throws Exception {
		// The controller is kept so newIntent can later hand the history screen's intent to this
		// same activity.
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		BrowserActivity browser = controller.get();
		// A 16×16 bitmap so awaitHistory can wait for the icon to be stored too.
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		loadPage(browser, "http://example.com/visited", icon);
		HistoryItem item = awaitHistory("http://example.com/visited", true);
		assertEquals(1, item.getMopenCount());
		// Moves the tab elsewhere, so the final check shows the visited URL was loaded again from
		// history.
		browser.navigateToUrl("http://example.com/next");

		tapMenuItem(browser, R.id.menu_item_his);
		Activity history = Launcher.follow(browser);
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) fragmentView(history, FragmentHistory.class).findViewById(R.id.listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertEquals(history.getString(R.string.today), adapter.getGroup(0));
		child(list, 0, 0).performClick();
		// Clicking a history row finishes the history screen.
		assertTrue(history.isFinishing());
		// Delivers the intent the history screen started back to the browser, as a device would
		// through onNewIntent.
		controller.newIntent(shadowOf(history).getNextStartedActivity());
		assertEquals("http://example.com/visited", shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	static View fragmentView(Activity activity, Class<?> type) {
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return f.getView();
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void historyScreenGroupsByDateNewestFirstDeletesSelectedAndClears() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Rows now, one minute ago, one day ago and sixty days ago fall into today (2), yesterday
		// (1) and older (1).
		long now = System.currentTimeMillis();
		db.insertHistory(new HistoryItem("old", "http://old.example/", now - 60 * DAY, null, 1));
		db.insertHistory(new HistoryItem("earlier", "http://earlier.example/", now - 60000, null, 1));
		db.insertHistory(new HistoryItem("yesterday", "http://yesterday.example/", now - DAY, null, 1));
		db.insertHistory(new HistoryItem("latest", "http://latest.example/", now, null, 1));

		// "pager" set to 1 opens the screen on its history page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryActivity.class).putExtra("pager", 1);
		Activity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
		View page = fragmentView(screen, FragmentHistory.class);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals(screen.getString(R.string.today), adapter.getGroup(0));
		assertEquals(screen.getString(R.string.yesterday), adapter.getGroup(1));
		assertEquals(screen.getString(R.string.older), adapter.getGroup(2));
		assertEquals(2, adapter.getChildrenCount(0));
		// Newest first: "latest" (now) comes before "earlier" (now − 60 s) in the today group.
		assertEquals("http://latest.example/", ((HistoryItem) adapter.getChild(0, 0)).getUrl());

		// Manage mode lets a click select a row instead of opening it; child 0,1 is "earlier".
		page.findViewById(R.id.btn_manage).performClick();
		child(list, 0, 1).performClick();
		page.findViewById(R.id.btn_delete).performClick();
		// Deleting removes the row from the database and from the adapter: three rows remain and
		// today holds one.
		assertNull(db.get_Single_History("http://earlier.example/"));
		assertEquals(3, db.get_All_HISTORY(10).size());
		assertEquals(1, adapter.getChildrenCount(0));

		page.findViewById(R.id.btn_clear).performClick();
		assertTrue(db.get_All_HISTORY(10).isEmpty());
	}

	@Test
	public void historyQueriesHonourTheirLimitNewestAndMostOpenedFirst() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 25; i++) {
			// Time i·1000 rises with i while opens 26 − i fall: p25 is newest with 1 open, and p1
			// is oldest with 25.
			db.insertHistory(new HistoryItem("p" + i, "http://example.com/" + i, i * 1000L, null, 26 - i));
		}
		List<HistoryItem> all = db.get_All_HISTORY(HistoryUpdater.MAX_HISTORY);
		// All 25 come back, so MAX_HISTORY is at least 25.
		assertEquals(25, all.size());
		assertEquals("p25", all.get(0).getTitle());
		assertEquals(3, db.get_All_HISTORY(3).size());
		List<HistoryItem> most = db.get_MOstVisited(6);
		assertEquals(6, most.size());
		// Most-opened order gives p1 (25 opens) through p6 (20).
		assertEquals("p1", most.get(0).getTitle());
		assertEquals("p6", most.get(5).getTitle());
	}

	@Test
	public void revisitCountsOnlyAfterFourSecondsAndKeepsTheTitleAsGiven() {
		Context app = RuntimeEnvironment.getApplication();
		DatabaseHandler db = new DatabaseHandler(app);
		String url = "http://example.com/again";
		// Stored ten seconds ago, past the four-second window, so the next visit counts.
		db.insertHistory(new HistoryItem("first", url, System.currentTimeMillis() - 10000, null, 1));
		// run() on the test thread writes synchronously; the new title, apostrophe included,
		// replaces "first".
		new HistoryUpdater(app, "Bob's page", url, url).run();
		HistoryItem item = db.get_Single_History(url);
		assertEquals(2, item.getMopenCount());
		assertEquals("Bob's page", item.getTitle());
		// A run straight after the first falls inside the four-second window, so the count stays
		// at 2.
		new HistoryUpdater(app, "reloaded", url, url).run();
		assertEquals(2, db.get_Single_History(url).getMopenCount());
	}

	@Test
	public void everyDatabaseReadClosesItsCursor() {
		final List<Cursor> cursors = new ArrayList<>();
		// Reopens the helper's database file with a CursorFactory that records every cursor the
		// handler's queries create.
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication()) {
			SQLiteDatabase counted;

			@Override
			public SQLiteDatabase getWritableDatabase() {
				// Reopened only when missing or closed, so a handler that closes the database
				// after a call still gets a counting one.
				if (counted == null || !counted.isOpen()) {
					counted = SQLiteDatabase.openDatabase(super.getWritableDatabase().getPath(), new SQLiteDatabase.CursorFactory() {
						@Override
						public Cursor newCursor(SQLiteDatabase d, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
							Cursor cursor = new SQLiteCursor(driver, table, query);
							cursors.add(cursor);
							return cursor;
						}
					}, SQLiteDatabase.OPEN_READWRITE);
				}
				return counted;
			}
		};
		// The insert makes no cursor; each of the eight reads below must make exactly one.
		db.insertHistory(new HistoryItem("p", "http://example.com/p", 1000L, null, 1));
		db.get_WebviewDataNormalMode();
		db.get_Single_History("http://example.com/p");
		db.get_MOstVisited(6);
		db.get_All_HISTORY(HistoryUpdater.MAX_HISTORY);
		db.get_All_BOOMARKS();
		db.get_All_Recent_Games();
		db.get_UserInfo();
		db.get_All_USERINFO();
		assertEquals(8, cursors.size());
		for (Cursor cursor : cursors) {
			// Every recorded cursor must have been closed by the read that opened it.
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void historyPageShowsItsRowsAgainAfterItsViewIsRebuilt() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.insertHistory(new HistoryItem("latest", "http://latest.example/", System.currentTimeMillis(), null, 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryActivity.class).putExtra("pager", 1);
		FragmentActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof FragmentHistory) page = f;
		// Same detach and attach as the Files test: the rebuilt history view must show its one row
		// under today again.
		screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.listview);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
	}
}
