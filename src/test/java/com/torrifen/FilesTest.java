/*
 * Robolectric tests of the file manager's Files tab: category counts, storage use, per-category
 * lists and opening a file. setUp clears FileProvider's static root cache, registers
 * MediaStoreProvider under the "media" authority, mounts external storage with fixed StatFs
 * figures and inserts eight media rows. filesTab builds FileManagerActivity and selects the tab;
 * openCategory clicks a grid cell and returns the activity that Launcher.follow yields. The last
 * test detaches and reattaches the page to check that a rebuilt view loads its counts again.
 */
package com.torrifen;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrifen.browser.filemanager.FileManagerActivity;
import com.torrifen.utils.MyFileUtils;
import com.torrifen.browser.filemanager.FragmentFileExplorer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	/** The device's media store: one table; the images, video and audio URIs see their kind, the files URI all. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * In-memory database from SQLiteDatabase.create(null); its rows live only as long as this
		 * provider instance.
		 */
		private SQLiteDatabase mDb;

		@Override
		public boolean onCreate() {
			mDb = SQLiteDatabase.create(null);
			// Columns carry the MediaColumns names the app reads, plus kind, which holds the
			// second path segment of the insert URI.
			mDb.execSQL("CREATE TABLE files(kind TEXT, _data TEXT, title TEXT, _size INTEGER, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("files");
			if (!uri.getPathSegments().get(1).equals("file")) {
				qb.appendWhere("kind = ");
				// appendWhereEscapeString quotes the segment, so the clause reads kind = 'images'.
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			}
			// SQLiteQueryBuilder ANDs the caller's selection with the kind clause, so extension
			// filters work inside one kind.
			return qb.query(mDb, projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Tags the row with its kind; the URI given back is the one passed in, not a row URI.
			values.put("kind", uri.getPathSegments().get(1));
			mDb.insert("files", null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Stores DATA as a full path under external storage and TITLE as the bare name with its
	 * extension, e.g. "b.jpg"; the resolver routes the insert to MediaStoreProvider through the
	 * "media" authority.
	 */
	static void media(Uri uri, String path, long size, long modified) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStorageDirectory(), path).getPath());
		v.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
		v.put(MediaStore.MediaColumns.SIZE, size);
		v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
	}

	/** FileProvider keeps its roots in a static cache, but each test here has its own storage folder. */
	static void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void setUp() throws Exception {
		// Runs first in each test, before anything builds a FileProvider URI.
		forgetFileProviderRoots();
		// "media" is the authority of every MediaStore URI, so the app's media queries reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 blocks in all, 250 free and 250 available: 750 used, i.e. 75%, the progress the
		// first test expects.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
		Uri files = MediaStore.Files.getContentUri("external");
		// Images 2, video 1, audio 1; among the Files rows, docs are pdf and txt (2), zip 1 and
		// apk 1, giving {1, 2, 1, 1, 2, 1}. Modification times rise row by row, so newest-first
		// lists put b.jpg before a.png and h.txt before e.pdf.
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Download/a.png", 1000, 100);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/b.jpg", 2000, 200);
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/c.mp4", 3000, 300);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/d.mp3", 4000, 400);
		media(files, "Download/e.pdf", 5000, 500);
		media(files, "Download/f.zip", 6000, 600);
		media(files, "Download/g.apk", 7000, 700);
		media(files, "Download/h.txt", 8000, 800);
	}

	static FileManagerActivity filesTab() {
		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		((TabLayout) fm.findViewById(R.id.tab_layout)).getTabAt(1).select();
		// Idling the main looper runs work posted by the tab switch before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return fm;
	}

	static Activity openCategory(FileManagerActivity fm, int position) {
		GridView grid = (GridView) fm.findViewById(R.id.gridview);
		// Grid positions follow the formats order in the first test: 0 apk, 1 pictures, 2 video, 3
		// music, 4 docs, 5 zip.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		return Launcher.follow(fm);
	}

	static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void filesTabCountsSixCategoriesShowsStorageUseAndOpensAPicture() {
		FileManagerActivity fm = filesTab();
		assertEquals(75, ((ProgressBar) fm.findViewById(R.id.sdcard_info_progress)).getProgress());
		GridView grid = (GridView) fm.findViewById(R.id.gridview);
		int[] formats = {R.string.format_apk, R.string.format_pic, R.string.format_video, R.string.format_music,
				R.string.format_doc, R.string.format_zip};
		int[] counts = {1, 2, 1, 1, 2, 1};
		for (int i = 0; i < 6; i++) {
			// Each cell's tv_info must be its format string filled with the count.
			assertEquals(fm.getString(formats[i], counts[i]), text(grid.getAdapter().getView(i, null, grid), R.id.tv_info));
		}

		Activity pictures = openCategory(fm, 1);
		ListView list = (ListView) pictures.findViewById(R.id.listview);
		assertEquals(fm.getString(R.string.picture), text(pictures.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, list.getAdapter().getCount());
		android.view.View newest = list.getAdapter().getView(0, null, list);
		// b.jpg (modified 200) is newer than a.png (100), so it heads the list.
		assertEquals("b.jpg", text(newest, R.id.tv_title));
		list.performItemClick(newest, 0, 0);
		Intent open = shadowOf(pictures).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("image/jpeg", open.getType());
		// The data URI is a FileProvider URI under root "external" for the file's path on external
		// storage, not a file URI.
		assertEquals("content://lordera.torrifen.speed.fileprovider/external/DCIM/b.jpg", open.getData().toString());
		// Masked so other flags on the intent do not affect the check.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	@Test
	public void extensionCategoriesListOnlyTheirFilesFromTheFilesTable() {
		FileManagerActivity fm = filesTab();
		// Docs take only the pdf and txt rows, newest first: h.txt (800) then e.pdf (500); f.zip
		// and g.apk in the same folder are left out.
		ListView docs = (ListView) openCategory(fm, 4).findViewById(R.id.listview);
		assertEquals(2, docs.getAdapter().getCount());
		assertEquals("h.txt", text(docs.getAdapter().getView(0, null, docs), R.id.tv_title));
		assertEquals("e.pdf", text(docs.getAdapter().getView(1, null, docs), R.id.tv_title));
		ListView apps = (ListView) openCategory(fm, 0).findViewById(R.id.listview);
		assertEquals(1, apps.getAdapter().getCount());
		assertEquals("g.apk", text(apps.getAdapter().getView(0, null, apps), R.id.tv_title));
	}

	@Test
	public void readFileToStringKeepsTheLineBreaks() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lines.txt");
		// Mixes \n and \r\n and ends with a newline, so any dropped or rewritten break fails the
		// comparison.
		Files.write(file.toPath(), "one\ntwo\r\nthree\n".getBytes("UTF-8"));
		assertEquals("one\ntwo\r\nthree\n", MyFileUtils.readFileToString(file));
	}

	@Test
	public void filesTabShowsItsCountsAgainAfterItsViewIsRebuilt() {
		FileManagerActivity fm = filesTab();
		Fragment page = null;
		for (Fragment f : fm.getSupportFragmentManager().getFragments()) if (f instanceof FragmentFileExplorer) page = f;
		// Detach then attach destroys and recreates the fragment's view while keeping the
		// fragment; commitNow applies each step at once.
		fm.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		fm.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		GridView grid = (GridView) page.getView().findViewById(R.id.gridview);
		assertEquals(fm.getString(R.string.format_pic, 2), text(grid.getAdapter().getView(1, null, grid), R.id.tv_info));
	}
}
