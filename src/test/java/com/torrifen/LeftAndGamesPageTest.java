/*
 * Robolectric tests of two of the browser's home pages, the country websites page in
 * FragmentLeftScreen and the games page in GamesFragment, and of the home button cycling through
 * three pages. List contents are read through bound, which makes and binds a fresh row for an
 * adapter position instead of relying on laid-out children; titles and names use it for section
 * titles and item names. mDB opens the app database the activity also uses, so rows inserted
 * before start appear and rows the app writes can be checked.
 */
package com.torrifen;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.GameSingleItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.website.FragmentLeftScreen;
import com.torrifen.browser.website.WebsitesManager;
import com.torrifen.gamework.GamesFragment;
import com.torrifen.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lordera.torrifen.speed.R;
import standin.StandInServer;

import static com.torrifen.HomeTestSupport.lastUrl;
import static com.torrifen.HomeTestSupport.pageView;
import static com.torrifen.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeftAndGamesPageTest {

	/**
	 * Built once per test instance on the Robolectric application, so it sees the same database as
	 * the activities the test starts.
	 */
	private final DatabaseHandler mDB = new DatabaseHandler(RuntimeEnvironment.getApplication());

	@Test
	public void leftPageShowsTheCountrysSitesByCategoryATapOpensAndKeepsOneAndTheCacheServesALaterStart() {
		StandInServer.start();
		final BrowserActivity browser;
		try {
			browser = HomeTestSupport.startBrowser();
			final RecyclerView sections = pageView(browser, FragmentLeftScreen.class, R.id.my_recycler_view);
			final File cache = new File(browser.getCacheDir(), "cacheFileApps.srl");
			waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0 && cache.exists());
		} finally {
			StandInServer.stop();
		}
		// The country code stored in preferences by this run is US, and the expected sections and
		// sites follow from it.
		assertEquals("US", new SharedPrefs(browser).getPrefString("countryCode"));
		RecyclerView sections = pageView(browser, FragmentLeftScreen.class, R.id.my_recycler_view);
		assertEquals(Arrays.asList("Trending", "Social", "Video", "News", "Shopping", "Sports"), titles(sections));
		// Section 1, the second one, is Social, and its inner list holds these two sites in order.
		assertEquals(Arrays.asList("Facebook", "Twitter"), names(sections, 1));

		RecyclerView trending = (RecyclerView) sections.getChildAt(0).findViewById(R.id.recycler_view_list);
		// Tapping the first trending site loads it and records it as the first row of the recent
		// games table.
		trending.getChildAt(0).performClick();
		assertEquals("https://en.m.wikipedia.org/", lastUrl(browser));
		assertEquals("Wikipedia", mDB.get_All_Recent_Games().get(0).getName());
		// Two home taps move the home pager on. The wait then ends once the games page hides its
		// empty text, as it now holds the Wikipedia row.
		browser.findViewById(R.id.nav_home).performClick();
		browser.findViewById(R.id.nav_home).performClick();
		HomeTestSupport.waitFor(() -> pageView(browser, GamesFragment.class, R.id.tv_games_empty).getVisibility() == View.GONE);

		// a later start, with the feed server gone, shows the kept feed
		BrowserActivity later = HomeTestSupport.startBrowser();
		// This second browser starts with the server stopped, yet it must show the same six
		// sections.
		final RecyclerView kept = pageView(later, FragmentLeftScreen.class, R.id.my_recycler_view);
		waitFor(() -> kept.getAdapter() != null && kept.getAdapter().getItemCount() > 0);
		assertEquals(Arrays.asList("Trending", "Social", "Video", "News", "Shopping", "Sports"), titles(kept));
	}

	@Test
	public void gamesPageListsTheGameTableATapOpensAGameAndClearEmptiesIt() {
		// Both rows go into the games table before the browser starts. The page shows them in one
		// section, so the list has one child whose inner list holds them in insert order.
		mDB.insertRecentGame(new GameSingleItem("Chess", "https://chess.example/", "http://feeds.example/img/chess.png"));
		mDB.insertRecentGame(new GameSingleItem("Sudoku", "https://sudoku.example/", "http://feeds.example/img/sudoku.png"));
		BrowserActivity browser = HomeTestSupport.startBrowser();
		RecyclerView games = pageView(browser, GamesFragment.class, R.id.my_recycler_view);
		HomeTestSupport.waitFor(() -> games.getChildCount() == 1);
		assertEquals(Arrays.asList("Chess", "Sudoku"), names(games, 0));
		assertEquals(View.GONE, pageView(browser, GamesFragment.class, R.id.tv_games_empty).getVisibility());

		((RecyclerView) games.getChildAt(0).findViewById(R.id.recycler_view_list)).getChildAt(1).performClick();
		// Child 1 of the inner list is Sudoku, so its URL is the one loaded.
		assertEquals("https://sudoku.example/", lastUrl(browser));

		// Clear empties the games table and brings back the empty text.
		pageView(browser, GamesFragment.class, R.id.btn_clear).performClick();
		assertTrue(mDB.get_All_Recent_Games().isEmpty());
		assertEquals(View.VISIBLE, pageView(browser, GamesFragment.class, R.id.tv_games_empty).getVisibility());
	}

	@Test
	public void homeButtonCyclesTheThreePagesAndTheIndicatorFollows() {
		BrowserActivity browser = HomeTestSupport.startBrowser();
		View home = browser.getWebHomeContent().getRootView();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.pager);
		View indicator = home.findViewById(R.id.pager_indicator);
		// The pager starts on page 1. Each home tap moves to the next page modulo 3, giving 2,
		// then 0, then 1. The indicator's private mCurrentPage, read by reflection, must match
		// each time.
		assertEquals(1, pager.getCurrentItem());
		for (int page : new int[] {2, 0, 1}) {
			browser.findViewById(R.id.nav_home).performClick();
			assertEquals(page, pager.getCurrentItem());
			assertEquals(page, (int) ReflectionHelpers.<Integer>getField(indicator, "mCurrentPage"));
		}
	}

	private static List<String> titles(RecyclerView sections) {
		List<String> out = new ArrayList<String>();
		RecyclerView.Adapter adapter = sections.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) out.add(((TextView) bound(sections, i).findViewById(R.id.itemTitle)).getText().toString());
		return out;
	}

	private static List<String> names(RecyclerView sections, int section) {
		RecyclerView items = (RecyclerView) bound(sections, section).findViewById(R.id.recycler_view_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getItemCount(); i++) out.add(((TextView) bound(items, i).findViewById(R.id.tvTitle)).getText().toString());
		return out;
	}

	/** The row the list shows for a position, as the adapter makes it. */
	@SuppressWarnings("unchecked")
	private static View bound(RecyclerView list, int position) {
		// Unlike getChildAt, this works for positions that are not laid out. The holder is created
		// for the position's view type, so adapters with several row types bind the right layout.
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void leavingTheBrowserWhileTheCountryLookupRunsIsQuiet() {
		// PausedExecutorService holds the AsyncTask work. The browser goes through its whole
		// lifecycle before runAll lets the country lookup finish, and idle then delivers what it
		// posted. The test passes if nothing throws.
		PausedExecutorService lookups = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(lookups);
		StandInServer.start();
		try {
			Robolectric.buildActivity(BrowserActivity.class).setup().pause().stop().destroy();
			lookups.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			StandInServer.stop();
		}
	}

	@Test
	public void aCountryWithoutItsOwnSitesFileGetsTheDefaultSites() {
		// With the country set to US, which the test name says has no sites file of its own,
		// WebsitesManager must still return a non-empty list.
		JWApp.getInstance().setCountry("US");
		assertFalse(new WebsitesManager(RuntimeEnvironment.getApplication()).getWebsites().isEmpty());
	}
}
