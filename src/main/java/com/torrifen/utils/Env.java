/*
 * Stateless static helpers built on Android services. They cover a network check through
 * ConnectivityManager, broadcast alarms set with a PendingIntent, date strings, looking up a
 * file's extension and MIME type so it can be opened through a FileProvider URI, a text summary of
 * external storage use, and reading assets as a bitmap, as text or as a copy on disk. The three
 * asset readers share the private copy loop. They catch IOException and report it as null or
 * false, so callers must check the result instead of catching.
 */
package com.torrifen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Env {

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false, as does a network
		// that exists but is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 定时广播: action 交给本应用的接收者
	public static void setAlarm(Context context, int requestCode, int type, long triggerAtMillis, String action) {
		// setPackage limits delivery to this app's receivers. FLAG_UPDATE_CURRENT means a second
		// call with the same requestCode and action reuses the same PendingIntent, so AlarmManager
		// replaces the earlier alarm instead of adding one.
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// How triggerAtMillis is read depends on type: wall-clock time for the RTC types, time
		// since boot for the ELAPSED_REALTIME types.
		am.set(type, triggerAtMillis, pi);
	}

	public static String getCurrentDate() {
		// Locale.US keeps the digits ASCII, which suits use in keys or file names. The date still
		// follows the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String convertDateString(long time) {
		// The default locale is used because this string is shown to users. The downloads tab test
		// compares a row's text against this method's output.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static String getExtensionName(String fileName) {
		// A null name or a name with no dot gives an empty string. Only the last dot counts, so
		// "a.tar.gz" gives "gz" and "file." gives an empty string.
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	// 用对应的应用打开文件, 安装包直接安装
	public static void openFile(Context context, String path) {
		File file = new File(path);
		// The extension is lowercased with a fixed locale so that "APK" still matches below.
		// MimeTypeMap only knows lowercase keys.
		String ext = getExtensionName(file.getName()).toLowerCase(Locale.US);
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// The authority must match a FileProvider declared under the package name plus
		// ".fileprovider". getUriForFile throws IllegalArgumentException for a file outside that
		// provider's configured paths.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type == null ? "*/*" : type);
		// NEW_TASK lets this start from a non-Activity context. The read grant lets the receiving
		// app open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Trace.e("Env", "no app opens " + path);
		}
	}

	// "已用百分比#已用/总量"
	public static String sdcardCapacityEx(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Example: 1000 bytes in total with 250 available gives used = 750 and percent = 75, so
		// the result starts with "75#". The total == 0 guard avoids dividing by zero on an empty
		// or unmounted volume.
		long total = stat.getTotalBytes();
		long used = total - stat.getAvailableBytes();
		int percent = total == 0 ? 0 : (int) (used * 100 / total);
		return percent + "#" + Formatter.formatFileSize(context, used) + " / " + Formatter.formatFileSize(context, total);
	}

	public static Bitmap getBimapFromAsserts(Context context, String path) {
		// try-with-resources closes the asset stream. BitmapFactory returns null for data it
		// cannot decode, and a missing asset also ends in null.
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static String getStringFromAssets(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The whole asset is buffered in memory and decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean copyAssetsToFilesystem(Context context, String assetPath, String destPath) {
		try (InputStream in = context.getAssets().open(assetPath);
			 OutputStream out = new FileOutputStream(destPath)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			// Any failure, not only NameNotFoundException, yields an empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Uses an 8 KiB buffer and stops when read returns -1 at end of stream. Neither stream is
	 * closed here; the callers' try-with-resources blocks own them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
