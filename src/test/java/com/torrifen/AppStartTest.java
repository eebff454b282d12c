/*
 * Checks application start-up. The Robolectric application is the JWApp singleton, the default
 * search engine is "Google", DatabaseHandler reads back a history row by its URL, and
 * MarketProvider answers an insert and a query through the ContentResolver. The resolver reaching
 * it shows that the provider is registered for the authority behind WEB_DOWNLOAD_URI.
 */
package com.torrifen;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.market.provider.MarketProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationSetsUpConfigAndLocalDatabase() {
		JWApp app = (JWApp) RuntimeEnvironment.getApplication();
		assertSame(app, JWApp.getInstance());
		assertEquals("Google", WebConfig.getInstance().getSearchEngineEx());

		DatabaseHandler db = new DatabaseHandler(app);
		// Only the title and the 1000L date are read back, looked up by the same URL.
		db.insertHistory(new HistoryItem("Example", "http://example.com/", 1000L, null, 1));
		HistoryItem item = db.get_Single_History("http://example.com/");
		assertEquals("Example", item.getTitle());
		assertEquals(1000L, item.getDate());
	}

	@Test
	public void marketProviderAnswersOnTheAuthorityTheAppGivesIt() {
		ContentValues values = new ContentValues();
		values.put("id", "42");
		values.put("name", "file.zip");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MarketProvider.WEB_DOWNLOAD_URI, values);
		Cursor cr = RuntimeEnvironment.getApplication().getContentResolver()
				.query(MarketProvider.WEB_DOWNLOAD_URI, null, "id=?", new String[]{"42"}, null);
		// Exactly one row matches id 42, so the insert reached the same provider the query asks.
		assertEquals(1, cr.getCount());
		cr.close();
	}
}
