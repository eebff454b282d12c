/*
 * Robolectric tests of the app's components, each through its public face. They cover keywords in
 * SearchAndLoactionProvider through SearchKeywordWrappter, the two download tables of
 * MarketProvider, click counts in StatisticsProvider, the alarm a connectivity broadcast sets, and
 * DownloadService bound through DownloadInterface. Each test runs against Robolectric's fresh
 * application, and the service test reuses DownloadsTest's helpers for the server files, queue and
 * download folder.
 */
package com.torrifen;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.torrifen.analytics.StatisticsReceiver;
import com.torrifen.analytics.provider.StatisticsProvider;
import com.torrifen.analytics.provider.StatisticsProviderWrapper;
import com.torrifen.browser.provider.SearchAndLoactionProvider;
import com.torrifen.browser.provider.SearchKeywordWrappter;
import com.torrifen.downloader.DownloadInfo;
import com.torrifen.downloader.DownloadInterface;
import com.torrifen.downloader.DownloadService;
import com.torrifen.downloader.DownloadTask.DownloadState;
import com.torrifen.downloader.webfiles.WebDownloadTask;
import com.torrifen.market.provider.MarketProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

	/**
	 * JUnit builds a new instance for each test, so these fields always point at that test's
	 * application.
	 */
	final Context mApp = RuntimeEnvironment.getApplication();
	final ContentResolver mResolver = mApp.getContentResolver();

	@Test
	public void searchKeywordProviderStoresUpdatesFindsAndClearsKeywords() {
		SearchKeywordWrappter keywords = new SearchKeywordWrappter(mApp);
		keywords.updateKeyword("kittens");
		keywords.updateKeyword("kittens");
		keywords.updateKeyword("puppies");
		// "kittens" stored twice still counts once: the query for "kitt" finds a single keyword.
		assertEquals(1, keywords.queryInputHistory("kitt").size());
		assertEquals("vnd.android.cursor.dir/search", mResolver.getType(SearchAndLoactionProvider.SEARCH_URI));
		SearchKeywordWrappter.clearSearchKeyword(mApp);
		// Once the keywords are cleared, a query with no matches returns null, not an empty list.
		assertNull(keywords.queryInputHistory("p"));
	}

	@Test
	public void downloadsProviderAnswersOnBothTablesAndRefusesOtherUris() {
		ContentValues cv = new ContentValues();
		cv.put("id", "9");
		cv.put("name", "app.apk");
		Uri row = mResolver.insert(MarketProvider.APK_DOWNLOAD_URI, cv);
		// The first row in the fresh table gets id 1, so the returned URI is the table URI plus
		// "/1".
		assertEquals(MarketProvider.APK_DOWNLOAD_URI + "/1", row.toString());
		cv.put("name", "app2.apk");
		// update and delete report how many rows matched id 9. The delete on the empty web table
		// reports 0.
		assertEquals(1, mResolver.update(MarketProvider.APK_DOWNLOAD_URI, cv, "id=?", new String[]{"9"}));
		Cursor cr = mResolver.query(MarketProvider.APK_DOWNLOAD_URI, new String[]{"name"}, null, null, null);
		cr.moveToFirst();
		assertEquals("app2.apk", cr.getString(0));
		assertEquals(1, mResolver.delete(MarketProvider.APK_DOWNLOAD_URI, "id=?", new String[]{"9"}));
		assertEquals(0, mResolver.delete(MarketProvider.WEB_DOWNLOAD_URI, null, null));
		// An item URI such as "/3" has the item MIME type but cannot be queried. The
		// AssertionError sits inside try, yet it is not an IllegalArgumentException, so it still
		// fails the test if no exception comes.
		assertEquals("vnd.android.cursor.item/web_download", mResolver.getType(Uri.parse(MarketProvider.WEB_DOWNLOAD_URI + "/3")));
		try {
			mResolver.query(Uri.parse(MarketProvider.WEB_DOWNLOAD_URI + "/3"), null, null, null, null);
			throw new AssertionError("an item URI was queried");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void clickStatisticsCountClicksPerEventAndClear() {
		StatisticsProviderWrapper.updateClickEvent(mApp, "nav", "Navigation");
		StatisticsProviderWrapper.updateClickEvent(mApp, "nav", "Navigation");
		StatisticsProviderWrapper.updateClickEvent(mApp, "menu", "Menu");
		// Two "nav" clicks give a count of 2, and clearing deletes a single row, so each event
		// keeps its count in one row.
		assertEquals(2, StatisticsProviderWrapper.queryClickCount(mApp, "nav"));
		assertEquals(1, StatisticsProviderWrapper.clearClickData(mApp, "nav"));
		// -1 is what queryClickCount returns once an event has no row. The "menu" row is untouched
		// by clearing "nav".
		assertEquals(-1, StatisticsProviderWrapper.queryClickCount(mApp, "nav"));
		assertEquals(1, StatisticsProviderWrapper.queryClickCount(mApp, "menu"));
		assertEquals("vnd.android.cursor.dir/click_event", mResolver.getType(StatisticsProvider.CLICK_EVENT_URI));
	}

	@Test
	public void connectivityBroadcastSchedulesTheNetworkOpenedAlarmOnlyWhenConnected() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real active network is saved first so it can be put back after simulating no
		// connection.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// With no active network, the broadcast must schedule nothing.
		assertNull(alarms.getNextScheduledAlarm());

		shadowOf(cm).setActiveNetworkInfo(network);
		// now is read before the broadcast, so the alarm must fall at least 30 s and under 40 s
		// after it.
		long now = System.currentTimeMillis();
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= now + 30 * 1000 && alarm.getTriggerAtMs() < now + 40 * 1000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.juwan.analytics.action.NETWORK_OPENED", fired.getAction());
		// Exactly one receiver in the manifest resolves the fired action, and it is
		// StatisticsReceiver.
		assertEquals(1, mApp.getPackageManager().queryBroadcastReceivers(fired, 0).size());
		assertEquals(StatisticsReceiver.class.getName(),
				mApp.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name);
	}

	@Test
	public void downloadServiceBindsThroughDownloadInterfaceAndDownloadsATask() throws Exception {
		StandInServer.start();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Robolectric needs mounted external storage and StatFs numbers for the download
			// directory: 1000 blocks in total, 500 free and 500 available.
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
			DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
			// Binding returns the service's own binder because it is registered for the
			// DownloadService component. Without that, bindService would have nothing to connect.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(mApp, DownloadService.class), service.onBind(null));
			DownloadInterface downloads = new DownloadInterface(mApp);
			assertTrue(downloads.bindService());
			shadowOf(Looper.getMainLooper()).idle();
			// DownloadInterface is expected to start the service as well as bind it, and the
			// started intent must resolve to DownloadService.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(DownloadService.class.getName(), mApp.getPackageManager().resolveService(started, 0).serviceInfo.name);

			DownloadInfo info = new DownloadInfo();
			info.setId("svc");
			info.setName("svc.bin");
			info.setDownloadUrl(DownloadsTest.FILES + "svc.bin");
			WebDownloadTask task = new WebDownloadTask(mApp, info);
			task.setDownloadQueue(DownloadsTest.queue());
			task.setSavePath(new File(DownloadsTest.dir(), "svc.bin").getPath());
			downloads.startDownload(task);
			// Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each time. If
			// the task never succeeds, the byte comparison below fails.
			for (int i = 0; i < 200 && task.getState() != DownloadState.SUCCESS; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			assertArrayEquals(DownloadsTest.served("svc.bin"), Files.readAllBytes(new File(DownloadsTest.dir(), "svc.bin").toPath()));
		} finally {
			StandInServer.stop();
		}
	}
}
