package com.torrifen.browser.navigate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.HomeTestSupport;
import com.torrifen.JWApp;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.FlowLayout;
import com.torrifen.market.protocol.IDataObserver;
import com.torrifen.market.protocol.ProtocolBase;
import com.torrifen.market.protocol.ProtocolHostWords;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lordera.torrifen.speed.R;
import standin.StandInServer;

import static com.torrifen.HomeTestSupport.lastUrl;
import static com.torrifen.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

	/**
	 * Most-visited slot ids in display order; the title is read from each slot's second child.
	 */
	private static final int[] MOST_VISITED = {R.id.mostvisits0, R.id.mostvisits1, R.id.mostvisits2,
			R.id.mostvisits3, R.id.mostvisits4, R.id.mostvisits5};

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void mostVisitedShowsTheSixMostOpenedAndClearEmptiesHistory() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Seven rows in which Site i has i in both numeric fields, so Site 7 ranks first and Site
		// 1, the lowest, gets none of the six slots.
		for (int i = 1; i <= 7; i++) {
			db.insertHistory(new HistoryItem("Site " + i, "https://site" + i + ".example/", 1000L * i, null, i));
		}
		BrowserActivity browser = HomeTestSupport.startBrowser();
		final View nav = browser.findViewById(R.id.layout_nav_freqused);
		waitFor(() -> nav.findViewById(R.id.mostvisits0).getVisibility() == View.VISIBLE);
		List<String> shown = new ArrayList<String>();
		for (int id : MOST_VISITED) shown.add(((TextView) ((ViewGroup) nav.findViewById(id)).getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("Site 7", "Site 6", "Site 5", "Site 4", "Site 3", "Site 2"), shown);

		// Slot 1 holds the second entry, Site 6, so its URL is the one opened.
		nav.findViewById(R.id.mostvisits1).performClick();
		assertEquals("https://site6.example/", lastUrl(browser));

		// Clearing asks first; only the dialog's yes button empties the history table, after which
		// the first slot hides.
		nav.findViewById(R.id.iv_delhistor).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btn_yes).performClick();
		assertTrue(db.get_All_HISTORY(1000).isEmpty());
		waitFor(() -> nav.findViewById(R.id.mostvisits0).getVisibility() == View.GONE);
	}

	@Test
	public void trendingShowsSixChipsOfTheCountryRefreshShowsTheNextSixAndATapSearches() {
		BrowserActivity browser = HomeTestSupport.startBrowser();
		final FlowLayout chips = (FlowLayout) browser.findViewById(R.id.id_flowlayout);
		waitFor(() -> chips.getChildCount() == 6);
		// US is the default country, so the first six terms of the US feed are expected.
		assertEquals("US", JWApp.getInstance().getCountry());
		assertEquals(Arrays.asList("weather radar", "nba playoffs", "stock market today", "tax deadline", "moon phase", "gas prices"), texts(chips));

		browser.findViewById(R.id.iv_refeshtrending).performClick();
		waitFor(() -> texts(chips).get(0).equals("new phone release"));
		// After the refresh, the first two terms are new and the next four are the first four
		// shown before, in order, so the list has moved on and wrapped back to the start of the
		// feed.
		assertEquals(Arrays.asList("new phone release", "marathon results", "weather radar", "nba playoffs", "stock market today", "tax deadline"), texts(chips));

		chips.getChildAt(1).performClick();
		// A tap searches Google for the chip's text, with the space encoded as %20.
		assertEquals("https://www.google.com/search?ie=UTF-8&q=marathon%20results", lastUrl(browser));
	}

	@Test
	public void aBritishUserGetsTheBritishTrends() {
		// Set before startBrowser so the trends are requested for GB.
		JWApp.getInstance().setCountry("GB");
		BrowserActivity browser = HomeTestSupport.startBrowser();
		final FlowLayout chips = (FlowLayout) browser.findViewById(R.id.id_flowlayout);
		waitFor(() -> chips.getChildCount() == 6);
		assertEquals("premier league", texts(chips).get(0));
	}

	@Test
	public void bannerOpensItsLinkAndABadAnswerResetsOnlyTheBannerCache() {
		BrowserActivity browser = HomeTestSupport.startBrowser();
		final ViewFlipper banner = (ViewFlipper) browser.findViewById(R.id.viewFlipper);
		final FlowLayout chips = (FlowLayout) browser.findViewById(R.id.id_flowlayout);
		waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 2 && chips.getChildCount() == 6);
		banner.performClick();
		// The banner link leaves the browser: it goes out as an ACTION_VIEW intent to another
		// activity and is not loaded in a tab.
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://news.google.com/", open.getDataString());

		WebConfig config = WebConfig.getInstance();
		// The trend cache and time are saved so the checks below can show that a bad banner answer
		// leaves them as they were.
		String trends = config.getTrendCache();
		long trendTime = config.getTrendTimes();
		FragmentNavigate home = null;
		for (Object f : browser.getSupportFragmentManager().getFragments()) if (f instanceof FragmentNavigate) home = (FragmentNavigate) f;
		// A JSON reply with a status but no banner content goes straight to onPostExecute, and the
		// banner cache must become empty.
		home.new GetBannerTask().onPostExecute("{\"status\":\"Active\"}");
		assertEquals("", config.getNativeBannerCache());
		assertEquals(trends, config.getTrendCache());
		assertEquals(trendTime, config.getTrendTimes());
	}

	private static List<String> texts(FlowLayout chips) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < chips.getChildCount(); i++) out.add(((TextView) chips.getChildAt(i).findViewById(R.id.tv)).getText().toString());
		return out;
	}

	@Test
	public void hotWordsFetchWithNoNetworkReportsOneError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the protocol sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		final List<Integer> errors = new ArrayList<Integer>();
		new ProtocolHostWords(RuntimeEnvironment.getApplication(), new IDataObserver() {
			public void onDataReceived(Object obj) {}
			public void onError(int errorCode) { errors.add(errorCode); }
		}).fetch(new Object[]{0, 2});
		// Exactly one error, ERROR_NO_NETWORK, must be reported.
		assertEquals(Arrays.asList(ProtocolBase.ERROR_NO_NETWORK), errors);
	}

	@Test
	public void aCountryWithoutItsOwnFeedGetsTheUSTrends() {
		// NZ has no feed of its own, so the first chip is the US feed's first term.
		JWApp.getInstance().setCountry("NZ");
		BrowserActivity browser = HomeTestSupport.startBrowser();
		final FlowLayout chips = (FlowLayout) browser.findViewById(R.id.id_flowlayout);
		waitFor(() -> chips.getChildCount() == 6);
		assertEquals("weather radar", texts(chips).get(0));
	}

	@Test
	public void aBannerAnswerAfterTheBrowserIsGoneChangesNothing() {
		// Background AsyncTask work is held on this executor, so the banner request cannot finish
		// while the activity is alive.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		ViewFlipper banner = (ViewFlipper) controller.get().findViewById(R.id.viewFlipper);
		// The activity is destroyed before the held work runs; runAll then finishes the request,
		// and idling delivers its result on the main thread, which must add no banner views.
		controller.pause().stop().destroy();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, banner.getChildCount());
	}
}
