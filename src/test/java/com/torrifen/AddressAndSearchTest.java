/*
 * Robolectric tests of typing an address or search words. openInput taps the top bar's title and
 * builds the UrlInputActivity it started. submit types the text, taps go, and passes the intent
 * the input screen started back into the same BrowserActivity through controller.newIntent; it
 * then returns the URL the web view last loaded. Other tests read kept keywords through
 * SearchAndLoactionProvider, merge them with server suggestions, check that an empty entry does
 * nothing, and drive the home screen's NavSearch box.
 */
package com.torrifen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.UrlInputActivity;
import com.torrifen.browser.navigate.NavSearch;
import com.torrifen.browser.provider.SearchAndLoactionProvider;
import com.torrifen.browser.provider.SearchKeywordWrappter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import lordera.torrifen.speed.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressAndSearchTest {

	/**
	 * The controller is kept so that later intents reach the same browser instance, the same way
	 * an input screen's result comes back to it.
	 */
	private ActivityController<BrowserActivity> controller;
	private BrowserActivity browser;

	@Before
	public void openBrowser() {
		controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		browser = controller.get();
	}

	/** Taps the top bar's title, as a user does to type an address. */
	private UrlInputActivity openInput() {
		browser.findViewById(R.id.urlbar_urltext).performClick();
		// getNextStartedActivity returns and removes the next started intent. The assertion below
		// therefore fails if the tap started anything other than the input screen.
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(UrlInputActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(UrlInputActivity.class, next).setup().get();
	}

	/** Types the text, taps go and hands the browser the intent the input screen sent. */
	private String submit(String text) {
		UrlInputActivity input = openInput();
		((EditText) input.findViewById(R.id.edittext)).setText(text);
		input.findViewById(R.id.btn_search_go).performClick();
		// Tapping go must close the input screen as well as start the browser intent.
		assertTrue(input.isFinishing());
		// Robolectric's getLastLoadedUrl is null if the web view has loaded nothing.
		controller.newIntent(shadowOf(input).getNextStartedActivity());
		return shadowOf(browser.getWebView()).getLastLoadedUrl();
	}

	private static List<String> keywords(BrowserActivity activity) {
		List<String> list = new ArrayList<String>();
		// Null projection, selection and order ask for every kept keyword. The cursor is closed
		// before returning.
		Cursor c = activity.getContentResolver().query(SearchAndLoactionProvider.SEARCH_URI, null, null, null, null);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD)));
		}
		c.close();
		return list;
	}

	@Test
	public void typedAddressOpensInTheCurrentTab() {
		assertEquals("http://example.com/page", submit("example.com/page"));
		assertEquals(1, BrowserActivity.getWebViewController().getAllWebViewContent().size());
		assertSame(browser.getWebViewContent(), BrowserActivity.getWebViewController().getCurrentWebViewContent());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.webview_container).getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.homepage_container).getVisibility());
	}

	@Test
	public void wordsBecomeTheEnginesSearchUrlAndAreKept() {
		// The space is expected as %20 and "&" as %26, so "fish & chips" becomes
		// fish%20%26%20chips on Google's search URL. The keyword is stored exactly as typed.
		assertEquals("https://www.google.com/search?ie=UTF-8&q=fish%20%26%20chips", submit("fish & chips"));
		assertEquals("[fish & chips]", keywords(browser).toString());
	}

	@Test
	public void suggestionsFromKeptKeywordsAndTheServerAreListedAndATapOpensOne() throws Exception {
		// The keyword is stored before the input screen opens, so it is already kept when
		// suggestions for "weather" are gathered.
		new SearchKeywordWrappter(browser).updateKeyword("weather in oslo");
		StandInServer.start();
		try {
			UrlInputActivity input = openInput();
			((EditText) input.findViewById(R.id.edittext)).setText("weather");
			ListView list = (ListView) input.findViewById(R.id.listview);
			ListAdapter adapter = list.getAdapter();
			// Waits up to 10 s, sleeping 50 ms between checks. Each idle runs callbacks posted to
			// the main looper, and the loop ends once at least two rows exist.
			long end = SystemClock.uptimeMillis() + 10000;
			while (adapter.getCount() < 2 && SystemClock.uptimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				shown.add(String.valueOf(((TextView) row.findViewById(R.id.tv_title)).getText()));
			}
			// The kept keyword must come first, followed by the four other rows in this order.
			assertEquals("[weather in oslo, weather, weather today, weather radar, weather tomorrow]", shown.toString());

			// Row 2 is "weather today". Tapping it should start the intent that makes the browser
			// search for those words.
			list.performItemClick(adapter.getView(2, null, list), 2, 2);
			controller.newIntent(shadowOf(input).getNextStartedActivity());
			assertEquals("https://www.google.com/search?ie=UTF-8&q=weather%20today", shadowOf(browser.getWebView()).getLastLoadedUrl());
		} finally {
			StandInServer.stop();
		}
	}

	@Test
	public void emptyEntryDoesNothing() {
		UrlInputActivity input = openInput();
		EditText edit = (EditText) input.findViewById(R.id.edittext);
		// IME_ACTION_GO on an empty field must start nothing. The go button stays hidden while the
		// field is empty, and the browser stays on its home page with nothing loaded.
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertNull(shadowOf(input).getNextStartedActivity());
		assertEquals(View.GONE, input.findViewById(R.id.btn_search_go).getVisibility());
		assertTrue(browser.isHomePage());
		assertNull(shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void homeSearchBoxSearchesTheWordsEncoded() {
		// The box is built directly instead of being found in the browser's layout, and it is
		// wired to the activity with setActivity.
		NavSearch box = new NavSearch(browser, null);
		box.setActivity(browser);
		((EditText) box.findViewById(R.id.home_search_input)).setText("fish & chips");
		box.findViewById(R.id.home_search_button).performClick();
		// The load happens only once the main looper has run posted work, so idle before reading
		// the URL.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://www.google.com/search?ie=UTF-8&q=fish%20%26%20chips", shadowOf(browser.getWebView()).getLastLoadedUrl());
	}
}
