/*
 * Robolectric tests of downloading. They cover links and long-pressed images from a loaded page,
 * the shared web download queue with its limit of three at once, refusals when there is no network
 * or not enough space, the downloads tab rebuilt from rows left by an earlier run, the download
 * notification, the HttpDownloader helpers, and task and manager listeners. Before each test,
 * setUp starts StandInServer, mounts external storage and registers its block counts; tearDown
 * stops the server. Most checks poll the main looper with short sleeps, because the work they wait
 * for finishes outside the test thread. ComponentsTest reuses FILES, queue, dir and served.
 */
package com.torrifen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.filemanager.FileManagerActivity;
import com.torrifen.browser.filemanager.FragmentDownload;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.downloader.DownloadInfo;
import com.torrifen.downloader.DownloadManager;
import com.torrifen.downloader.DownloadNotification;
import com.torrifen.downloader.DownloadTask;
import com.torrifen.downloader.DownloadTask.DownloadState;
import com.torrifen.downloader.IDownloadStateListener;
import com.torrifen.downloader.IRunningTaskChangeListener;
import com.torrifen.downloader.webfiles.WebDownloadQueue;
import com.torrifen.downloader.webfiles.WebDownloadTask;
import com.torrifen.market.provider.MarketProvider;
import com.torrifen.utils.Env;
import com.torrifen.utils.HttpDownloader;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lordera.torrifen.speed.R;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/**
	 * File names are appended to this base URL, and served(name) gives the bytes expected at each
	 * one.
	 */
	static final String FILES = "http://api.example/files/";
	static File dir() {
		// Downloads are expected in the Download folder of external storage.
		return new File(Environment.getExternalStorageDirectory(), "Download");
	}

	@Before
	public void setUp() throws Exception {
		FilesTest.forgetFileProviderRoots();
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 blocks in total with 500 free and 500 available give the space checks enough room.
		// One test later shrinks this.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** What the stand-in server serves at /files/name. */
	static byte[] served(String name) {
		// 64 KiB is 65536 bytes. Each byte comes from its index and the name's hash code, so a
		// test can recompute what any served file must contain.
		byte[] b = new byte[64 * 1024];
		for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + name.hashCode());
		return b;
	}

	static WebDownloadQueue queue() {
		// The queue belongs to the application, so every helper and test within one run sees the
		// same queue and manager.
		return ((JWApp) RuntimeEnvironment.getApplication()).getWebQueue();
	}

	static int awaitState(String id, int state) throws InterruptedException {
		// Polls up to 200 times, 25 ms apart (about 5 s). It returns the last status seen, so a
		// timeout shows up in the caller's assertEquals as the wrong state.
		for (int i = 0; i < 200 && queue().getDownloadManager().queryStatus(id) != state; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return queue().getDownloadManager().queryStatus(id);
	}

	static Cursor storedTask(String id) throws InterruptedException {
		Thread.sleep(200); // the manager writes on its own thread
		return RuntimeEnvironment.getApplication().getContentResolver()
				.query(MarketProvider.WEB_DOWNLOAD_URI, null, "id=?", new String[]{id}, null);
	}

	static BrowserActivity browserOnPage() {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		browser.navigateToUrl("http://api.example/page");
		CustomWebView view = browser.getWebView();
		// Calling onPageFinished by hand makes the browser treat the page as loaded, since
		// Robolectric's web view loads nothing.
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://api.example/page");
		return browser;
	}

	/** Types name into the download sheet now shown and taps OK. */
	static void confirmDownload(String name) {
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_title)).setText(name);
		dlg.findViewById(R.id.btn_yes).performClick();
		// Idling lets work posted by the OK tap run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadLinkOpensDialogAndSavesFileWithNotification() throws Exception {
		// The test expects the task id to be the decimal string of the URL's hashCode, and the
		// notification id to be that string's own hashCode.
		String url = FILES + "report.zip", id = "" + url.hashCode();
		CustomWebView view = browserOnPage().getWebView();
		shadowOf(view).getDownloadListener().onDownloadStart(url, "ua", null, "application/zip", 0);
		// The dialog is expected to be prefilled with the URL's last segment. Renaming it checks
		// that the file is saved under the typed name.
		assertEquals("report.zip", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString());
		confirmDownload("renamed.zip");

		assertEquals(DownloadState.SUCCESS, awaitState(id, DownloadState.SUCCESS));
		assertArrayEquals(served("report.zip"), Files.readAllBytes(new File(dir(), "renamed.zip").toPath()));
		Context app = RuntimeEnvironment.getApplication();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id.hashCode());
		// contentView is a RemoteViews, and apply inflates it so the state text can be read.
		TextView state = (TextView) n.contentView.apply(app, null).findViewById(R.id.tv_state);
		assertEquals(app.getString(R.string.download_success), state.getText().toString());
		Cursor row = storedTask(id);
		row.moveToFirst();
		// The stored row must record the real 65536-byte size and the SUCCESS state.
		assertEquals(64 * 1024, row.getLong(row.getColumnIndex("size")));
		assertEquals(DownloadState.SUCCESS, row.getInt(row.getColumnIndex("download_state")));
	}

	@Test
	public void atMostThreeDownloadsRunAtOnceAndTheNextStartsWhenOneEnds() throws Exception {
		String[] names = {"a.bin", "b.bin", "c.bin", "d.bin"};
		for (String name : names) {
			DownloadInfo info = new DownloadInfo();
			info.setId(name);
			info.setName(name);
			info.setDownloadUrl(FILES + name);
			info.setSize(10 * 1024);
			// Each task declares 10 KiB, though the server sends 64 KiB. add must accept all four.
			assertTrue(queue().add(new WebDownloadTask(RuntimeEnvironment.getApplication(), info)));
		}
		// Running one posted task per add gives each task its chance to start. The first three
		// must be DOWNLOADING while d.bin waits QUEUED, and all four must still finish, so d.bin
		// starts once a slot frees.
		for (int i = 0; i < names.length; i++) shadowOf(Looper.getMainLooper()).runOneTask();
		for (int i = 0; i < 3; i++) assertEquals(DownloadState.DOWNLOADING, queue().getDownloadManager().queryStatus(names[i]));
		assertEquals(DownloadState.QUEUED, queue().getDownloadManager().queryStatus("d.bin"));
		for (String name : names) {
			assertEquals(DownloadState.SUCCESS, awaitState(name, DownloadState.SUCCESS));
			assertArrayEquals(served(name), Files.readAllBytes(new File(dir(), name).toPath()));
		}
	}

	@Test
	public void dataImageFromLongPressIsSavedDirectlyAndReplacedOnlyAfterAsking() throws Exception {
		byte[] png = served("pixel");
		// NO_WRAP keeps the Base64 text on one line inside the data URL. The payload needs no real
		// image; its bytes are compared as they are.
		String url = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
		// The name typed as "pixel" is expected to be saved with a .jpg ending.
		File saved = new File(dir(), "pixel.jpg");
		CustomWebView view = browserOnPage().getWebView();
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));

		shadowOf(view).getOnLongClickListener().onLongClick(view);
		// The test taps the text_five entry of the long-press dialog and then finds the image
		// saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_five).performClick();
		confirmDownload("pixel");
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

		// The file now holds 3 different bytes. The second save must ask first through an
		// AlertDialog and change nothing until its positive button is tapped.
		Files.write(saved.toPath(), new byte[]{1, 2, 3});
		shadowOf(view).getOnLongClickListener().onLongClick(view);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_five).performClick();
		confirmDownload("pixel");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void noNetworkOrNoSpaceRefusesTheDownloadWithItsToast() throws Exception {
		BrowserActivity browser = browserOnPage();
		String url = FILES + "big.zip";
		ConnectivityManager cm = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Case 1: no active network must refuse with the no-network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(browser.getWebView()).getDownloadListener().onDownloadStart(url, "ua", null, "application/zip", 0);
		confirmDownload("big.zip");
		assertEquals(browser.getString(R.string.toast_no_network_download), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
		// Case 2: the network is back, but only 1 block is available, and the download declares 1
		// << 20 = 1048576 bytes, so the not-enough-space toast is expected. Neither case may leave
		// a task or a file.
		shadowOf(browser.getWebView()).getDownloadListener().onDownloadStart(url, "ua", null, "application/zip", 1 << 20);
		confirmDownload("big.zip");
		assertEquals(browser.getString(R.string.toast_not_enough_space), ShadowToast.getTextOfLatestToast());
		assertNull(queue().getDownloadManager().queryTask("" + url.hashCode()));
		assertFalse(new File(dir(), "big.zip").exists());
	}

	/**
	 * Writes a row as an earlier run would have left it: range is the number of bytes already
	 * fetched, and path points into the download folder.
	 */
	static void storeTask(String id, String name, long size, long start, int state, long range) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("name", name);
		cv.put("download_url", FILES + name);
		cv.put("size", size);
		cv.put("start_time", start);
		cv.put("download_state", state);
		cv.put("range", range);
		cv.put("path", new File(dir(), name).getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MarketProvider.WEB_DOWNLOAD_URI, cv);
	}

	static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter for that position, not the view currently on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Leaves tasks of an earlier run (a paused one with half its bytes, a finished one), then opens menu, downloads. */
	static FileManagerActivity downloadsTabAfterRestart(long started) throws Exception {
		dir().mkdirs();
		Files.write(new File(dir(), "part.zip").toPath(), new byte[32 * 1024]);
		Files.write(new File(dir(), "done.png").toPath(), new byte[100]);
		storeTask("1", "part.zip", 64 * 1024, started + 1000, DownloadState.PAUSED, 32 * 1024);
		storeTask("2", "done.png", 100, started, DownloadState.SUCCESS, 100);

		BrowserActivity browser = browserOnPage();
		browser.findViewById(R.id.nav_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tag is looked up exactly as the bottom sheet was added, "BottoomDialog".
		DialogFragment sheet = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("BottoomDialog");
		sheet.getDialog().findViewById(R.id.menu_item_download).performClick();
		FileManagerActivity fm = (FileManagerActivity) Launcher.follow(browser);
		shadowOf(Looper.getMainLooper()).idle();
		return fm;
	}

	@Test
	public void downloadsTabListsTasksOfAnEarlierRunAndTapPausesAndResumes() throws Exception {
		long started = 1500000000000L;
		FileManagerActivity fm = downloadsTabAfterRestart(started);
		ListView list = (ListView) fm.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("part.zip", text(row(list, 0), R.id.tv_title));
		// 32768 of 65536 bytes gives 50 percent.
		assertEquals(50, ((ProgressBar) row(list, 0).findViewById(R.id.download_progress)).getProgress());
		assertEquals(fm.getString(R.string.paused), text(row(list, 0), R.id.tv_state));
		// A finished row shows its start time, formatted by Env.convertDateString.
		assertEquals(Env.convertDateString(started), text(row(list, 1), R.id.tv_state));

		tap(list, 0);
		// The tap only queues the resume, so running one main-looper task lets the queue start it.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the queue starts it
		DownloadTask task = queue().getDownloadManager().queryTask("1");
		assertEquals(DownloadState.DOWNLOADING, task.getState());
		// The second tap must pause the task. After a short wait, the third tap resumes it to
		// completion.
		tap(list, 0);
		assertEquals(DownloadState.PAUSED, task.getState());
		Thread.sleep(300); // the cancelled transfer stops
		tap(list, 0);
		assertEquals(DownloadState.SUCCESS, awaitState("1", DownloadState.SUCCESS));
		byte[] expected = served("part.zip");
		// The resumed transfer fetched only bytes 32768 to 65535, so the first half of the file is
		// still the zeros written before.
		Arrays.fill(expected, 0, 32 * 1024, (byte) 0); // kept: the download went on from the bytes it had
		assertArrayEquals(expected, Files.readAllBytes(new File(dir(), "part.zip").toPath()));
	}

	@Test
	public void downloadsTabOpensAFinishedFileAndDeletesOrClearsTasksWithTheirFiles() throws Exception {
		FileManagerActivity fm = downloadsTabAfterRestart(0);
		ListView list = (ListView) fm.findViewById(R.id.listview);
		// Row 1 is the finished done.png. Tapping it must start ACTION_VIEW with the image/png
		// type and a FileProvider content URI under "external/Download".
		tap(list, 1);
		Intent open = shadowOf(fm).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("image/png", open.getType());
		assertEquals("content://lordera.torrifen.speed.fileprovider/external/Download/done.png", open.getData().toString());

		fm.findViewById(R.id.btn_manage).performClick();
		tap(list, 0);
		// Delete removes the selected row, its file and its stored row. Clear then does the same
		// for every remaining task.
		fm.findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(dir(), "part.zip").exists());
		assertEquals(0, storedTask("1").getCount());
		fm.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(dir(), "done.png").exists());
		assertEquals(0, storedTask("2").getCount());
	}

	@Test
	public void notificationTapOpensDownloadsAndClearsIt() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadInfo info = new DownloadInfo();
		info.setId("7");
		info.setName("x.zip");
		new DownloadNotification(app).startNotification(info);
		// The notification is looked up by "7".hashCode(), and its content intent is replayed to
		// launch the downloads screen.
		Intent tap = shadowOf(shadowOf(nm).getNotification("7".hashCode()).contentIntent).getSavedIntent();

		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, tap).setup().get();
		assertEquals(0, ((ViewPager) fm.findViewById(R.id.pager)).getCurrentItem());
		// The opened screen must show pager page 0 and cancel every notification.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void httpDownloaderSavesAppFilesAndPostsNonLatinValues() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// write2Device copies a stream into the app's files directory, and downFile2Decive fetches
		// a URL into the same place.
		assertTrue(HttpDownloader.write2Device(app, new ByteArrayInputStream(served("w.bin")), "w.bin"));
		assertArrayEquals(served("w.bin"), Files.readAllBytes(new File(app.getFilesDir(), "w.bin").toPath()));
		assertTrue(HttpDownloader.downFile2Decive(app, FILES + "d.bin", "d.bin"));
		assertArrayEquals(served("d.bin"), Files.readAllBytes(new File(app.getFilesDir(), "d.bin").toPath()));

		Map<String, String> form = new HashMap<String, String>();
		form.put("action", "h\u00e9\u70ed\u8bcd");
		// The form value holds non-ASCII characters, and the server's JSON message must echo them
		// unchanged, so the post and the reply decoding both have to keep them intact.
		String answer = HttpDownloader.post("http://service.example/api", null, form);
		assertEquals("unknown action h\u00e9\u70ed\u8bcd", new JSONObject(answer).getString("msg"));
	}

	@Test
	public void httpDownloaderMakesMissingFoldersAndKeepsNoPartOfABrokenDownload() throws Exception {
		String path = new File(dir(), "new/sub").getPath() + "/";
		// The target path ends in "/" and its new/sub folders do not exist yet. downFile must
		// create them and return true.
		assertTrue(HttpDownloader.downFile(FILES + "n.bin", path, "n.bin"));
		assertArrayEquals(served("n.bin"), Files.readAllBytes(new File(path, "n.bin").toPath()));

		// part of a chunk, then the connection drops
		int port = answerOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\ncut");
		// The chunk header promises 0x400 = 1024 bytes, but only 3 arrive before the socket
		// closes. downFile must return false and delete the partial file.
		assertFalse(HttpDownloader.downFile("http://127.0.0.1:" + port + "/cut.bin", path, "cut.bin"));
		assertFalse(new File(path, "cut.bin").exists());
	}

	@Test
	public void taskListenersHearACancelAndRunningCountListenersHearACompletion() {
		DownloadInfo info = new DownloadInfo();
		info.setId("c.bin");
		info.setName("c.bin");
		info.setDownloadUrl(FILES + "c.bin");
		WebDownloadTask task = new WebDownloadTask(RuntimeEnvironment.getApplication(), info);
		task.setDownloadQueue(queue());
		// onStart and onProgress run before any listener is added, so the listener added next
		// hears only the cancel, which should count 1.
		task.onStart();
		task.onProgress(0, 0); // no length known yet
		final int[] cancels = {0};
		task.addListener(new IDownloadStateListener() {
			public void onSuccess(String filePath) {}
			public void onFailure(int errCode) {}
			public void onStart() {}
			public void onProgress(long fileSize, long range) {}
			public void onPause() {}
			public void onCancel() { cancels[0]++; }
		});
		task.onCancel();
		assertEquals(1, cancels[0]);

		DownloadManager manager = queue().getDownloadManager();
		manager.add(task);
		// -1 marks "never called", and updateSuccess must report 0 running tasks.
		final int[] running = {-1};
		manager.addRunningTaskChangeListener(new IRunningTaskChangeListener() {
			public void onRunningTaskChange(int runningTaskCount) { running[0] = runningTaskCount; }
		});
		manager.updateSuccess(task);
		assertEquals(0, running[0]);
	}

	/** A server on a free local port that answers one request with the given text, then closes. */
	static int answerOnce(final String response) throws IOException {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// The thread accepts one connection and skips request lines up to the blank line that
			// ends the headers. It then writes the canned response, and closing both sockets ends
			// the reply. IOException is ignored.
			try (ServerSocket ss = server; Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!in.readLine().isEmpty()) { }
				s.getOutputStream().write(response.getBytes("UTF-8"));
			} catch (IOException e) {
			}
		}).start();
		// The port is returned before accept runs; a client that connects first waits in the
		// backlog.
		return server.getLocalPort();
	}

	@Test
	public void httpDownloaderDownloadKeepsTheLineBreaksOfAText() throws Exception {
		// Content-Length 8 covers "one\ntwo\n": 3 + 1 + 3 + 1 bytes. The returned text must keep
		// both line breaks.
		int port = answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\none\ntwo\n");
		assertEquals("one\ntwo\n", HttpDownloader.download("http://127.0.0.1:" + port + "/words.txt"));
	}

	@Test
	public void aNameThatIsNotPercentEncodingOrAnInlineImageThatIsNotBase64DoNotStopTheApp() throws Exception {
		CustomWebView view = browserOnPage().getWebView();
		// "%.z" is not a valid percent escape, and the dialog must still open with the name as it
		// stands.
		shadowOf(view).getDownloadListener().onDownloadStart(FILES + "100%.zip", "ua", null, "application/zip", 0);
		assertEquals("100%.zip", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString());

		// A data URL that is not Base64 must neither crash the save nor create plain.jpg.
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/svg+xml,<svg width='1'/>"));
		shadowOf(view).getOnLongClickListener().onLongClick(view);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_five).performClick();
		confirmDownload("plain");
		assertFalse(new File(dir(), "plain.jpg").exists());
	}

	@Test
	public void downloadsTabStillListsAndManagesTasksAfterItsViewIsRebuiltAndTheScreenRecreated() throws Exception {
		dir().mkdirs();
		Files.write(new File(dir(), "done.png").toPath(), new byte[100]);
		Files.write(new File(dir(), "other.png").toPath(), new byte[100]);
		storeTask("2", "done.png", 100, 0, DownloadState.SUCCESS, 100);
		storeTask("3", "other.png", 100, 0, DownloadState.SUCCESS, 100);
		ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = null;
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) if (f instanceof FragmentDownload) page = f;
		// Detaching and reattaching the fragment rebuilds its view, and the rebuilt list must
		// still show both stored tasks.
		controller.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		controller.get().getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		assertEquals(2, ((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getCount());

		// After recreation, deleting row 0 must remove exactly one of the two stored rows,
		// whichever row 0 held.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		FileManagerActivity fm = controller.get();
		ListView list = (ListView) fm.findViewById(R.id.listview);
		fm.findViewById(R.id.btn_manage).performClick();
		tap(list, 0);
		fm.findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, storedTask("2").getCount() + storedTask("3").getCount());
	}
}
