/*
 * Collects static Android helpers for the browser: setting up external-storage folders, formatting
 * percentages, opening media and share intents, measuring the screen, using the clipboard,
 * filtering installed apps, copying bundled database files and reading the website list for each
 * country, plus bitmap and font utilities. Most methods stand alone and take a Context from the
 * caller. createSdcardRequiredPath creates the folders whose paths the two getSdcard methods
 * build. copyDatabase keeps one persisted flag per file in a private SharedPreferences file, so a
 * copy is skipped on later calls.
 */
package com.torrifen.browser.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.torrifen.JWApp;
import com.torrifen.baseview.BottomView;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebDownload;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.website.Website;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Guard for callers that touch views or other main-thread-only objects; it fails fast instead
	 * of letting the call run on the wrong thread.
	 */
	public static void ensureOnMainThread() {
		// Any thread other than the main one is rejected, with or without a Looper.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("This method must be called from the UI thread.");
		}
	}

	/**
	 * True only when the state is exactly MEDIA_MOUNTED, so read-only media and shared or removed
	 * storage all count as unavailable.
	 */
	public static boolean externalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 获取下载的图片文件存放的根目录路径 ：&lt;external storage&gt;/hkbrowser/img/
	 */
	public static String getSdcardImageCachePath() {
		// The result ends with a slash, so callers can append a file name directly.
		return Environment.getExternalStorageDirectory() + "/hkbrowser/img/";
	}

	/**
	 *获取下载的文件或者网页的根目录路径
	 */
	public static String getSdcardWebCachePath() {
		return Environment.getExternalStorageDirectory() + "/Download/";
	}

	public static void createSdcardRequiredPath(){

		// Nothing is created when storage is not mounted, and mkdirs failures are not reported, so
		// callers cannot assume the folders exist afterwards.
		if(externalStorageAvailable()){
			File img = new File(getSdcardImageCachePath());
			if(!img.exists()){
				img.mkdirs();	
			}
			File web = new File(getSdcardWebCachePath());
			if(!web.exists()){
				web.mkdirs();	
			}

		}
	}

	/**
	 * 获取百分比
	 * Get percent.
	 *
	 * @param range  Data
	 * @param total Data
	 * @return String
	 */
	public static String percent(double range, double total) {
		// A zero total gives Infinity or NaN, which the formatter prints as is and does not
		// reject.
		double ratio = range / total;
		NumberFormat nf = NumberFormat.getPercentInstance();
		// Raising the minimum to one also lifts the maximum to one, so the result always has one
		// decimal: range 1, total 4 gives 0.25, shown as "25.0%" in an English locale.
		nf.setMinimumFractionDigits(1);
		return nf.format(ratio);
	}

	public static String percent(double progress) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(0);
		// Expects progress on a 0 to 100 scale: 42 becomes 0.42, shown as "42%" with no decimals.
		return nf.format(progress / 100);
	}

	/**
	 * Play the video file.
	 * @param activity
	 * @param videoPath
	 */
	public static void playVideo(Context activity, String videoPath) {
		String strend = "";
		String tmpPath = videoPath.toLowerCase();
		// The extension check is case-insensitive because it runs on the lowercased copy; any
		// other extension leaves the type as a bare "video/".
		if (tmpPath.endsWith(".mp4")) {
			strend = "mp4";
		} else if (tmpPath.endsWith(".3gp")) {
			strend = "3gp";
		} else if (tmpPath.endsWith(".mov")) {
			strend = "mov";
		} else if (tmpPath.endsWith(".wmv")) {
			strend = "wmv";
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// NEW_TASK lets a non-Activity Context, such as the application context, start the viewer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The path is parsed as a URI string here, while the audio, image and text openers wrap a
		// filesystem path with Uri.fromFile.
		Uri data = Uri.parse(videoPath);
		intent.setDataAndType(data, "video/" + strend);
		try {
			// When no app can handle the intent, the exception is swallowed and the call does
			// nothing visible.
			activity.startActivity(intent);
	
		} catch (ActivityNotFoundException e1) {
		}
	}

	/**
	 * Play the audio file.
	 * @param activity
	 * @param audioPath
	 */
	public static void playAudio(Context activity, String audioPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// These two extras only matter to a player that reads them; other handlers ignore them.
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(new File(audioPath));
		intent.setDataAndType(uri, "audio/*");
		try {
			activity.startActivity(intent);
		    
		} catch (ActivityNotFoundException e1) {
		}
	}

	/**
	 * Read the picture.
	 * @param activity
	 * @param path
	 */
	public static void openImage(Context activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "image/*");
		
		try {
			activity.startActivity(intent);
		
		} catch (ActivityNotFoundException e1) {
		}
	}

	/**
	 * Open a plain text file.
	 * @param activity
	 * @param bookPath
	 */
	public static void openBook(Context activity, String bookPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(bookPath));
		intent.setDataAndType(uri, "text/plain");
		
		try {
			activity.startActivity(intent);
		
		} catch (ActivityNotFoundException e1) {
		}
	}

	@SuppressLint("NewApi")
	public static int getScreenHeight(Context activity) {
		int pixelHeight = 0;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		// Above API 13 getSize fills a Point; older devices use the deprecated getHeight. Either
		// way the value is in pixels for the default display.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point mPoint = new Point();
			display.getSize(mPoint);
			pixelHeight = mPoint.y;
		} else {
			pixelHeight = display.getHeight();
		}
		return pixelHeight;
	}

	@SuppressLint("NewApi")
	public static int getScreenWidth(Context activity) {
		int pixelWidth = 0;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		// Same version split as getScreenHeight, taking the x size instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point mPoint = new Point();
			display.getSize(mPoint);
			pixelWidth = mPoint.x;
		} else {
			pixelWidth = display.getWidth();
		}
		return pixelWidth;
	}

	public static void cancelNotification(Context context, int notifyId) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		// Cancels by id alone, so a notification posted with a tag is not matched.
		mNotificationManager.cancel(notifyId);
	}
	
	
	public static ArrayList<Website> parseWebsitejson(Context context){
		
		String country=JWApp.getInstance().getCountry();
		Log.i("pradeep", "country in Uitl :"+country);
		String josnFile="";
		
		// A null country falls back to the shared asset; otherwise the whole path is lowercased,
		// so "US" reads "websitedata/us.json".
		if(country==null){
			 josnFile="websitedata.json";
			 
		}else{
		   josnFile="websitedata/"+country+".json";
		   josnFile=josnFile.toLowerCase();
		}
		Log.i("pradeep", "json  Uitl :"+josnFile);
	     ArrayList<Website> datalist=new ArrayList<Website>();
		String jsonString =Env.getStringFromAssets(context, josnFile);
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);
			// Each entry needs the keys id, name, ic and url; a missing key or bad entry throws
			// and ends the loop.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject websiteJson=jsonArray.getJSONObject(i);
				Website  website=new Website();
				website.setId(websiteJson.getInt("id"));
				website.setName(websiteJson.getString("name"));
				website.setIcon(websiteJson.getString("ic"));
				website.setUrl(websiteJson.getString("url"));
				datalist.add(website);
			}
			
		} catch (JSONException e) {
			// The list is filled one entry at a time, so after a parse error the caller gets the
			// entries read before the failure, and an empty list if the array itself failed to
			// parse.
			e.printStackTrace();
		}
		
		return datalist;
	}
	
	public static void copyDatabase(Context ctx, String dbfile) {

		//assets下的db文件
		
		String databasepath = ctx.getFilesDir().getPath();
		// Derives the databases folder as a sibling of the files folder, e.g. ".../pkg/files"
		// becomes ".../pkg/databases".
		databasepath = databasepath.substring(0,
				databasepath.lastIndexOf("/"))
				+ "/databases";
		String sfile = databasepath + "/" + dbfile;
		
		File file = new File(sfile);
		SharedPreferences dbs = ctx.getSharedPreferences(
				Util.class.toString(), Activity.MODE_PRIVATE);
		boolean flag = dbs.getBoolean(dbfile, false);
		// The copy is skipped only when the flag is set and the file is still present, so a
		// deleted database is copied again.
		if (flag && file.exists())
			return;
		
		File file1 = new File(databasepath);
		if (!file1.exists() && !file1.mkdirs()) {
			Log.i("Util.copyDatabase", "Create \"" + databasepath
					+ "\" fail!");
		}
		if (!Env.copyAssetsToFilesystem(ctx, dbfile,
				sfile)) {
			Log.i("Util.copyDatabase", String.format(
					"Copy %s to %s fail!", dbfile, sfile));
		}
		// The flag is written after the copy attempt whatever its result, and commit writes it
		// synchronously before returning.
		dbs.edit().putBoolean(dbfile, true).commit();
	}
	
	public static List<PackageInfo> getInstalledApps(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageinfoList = packageManager
				.getInstalledPackages(0);
		List<PackageInfo> filterPackageinfolist = new ArrayList<PackageInfo>();
		for (PackageInfo packageinfo : packageinfoList) {
			// Excludes entries with a null package name, a fixed set of four package names, and
			// every package under the "com.android" prefix; the last name is compared after
			// lowercasing with Locale.CHINA, so any case matches.
			if (packageinfo.packageName != null
					&& (!"com.sohu.inputmethod.sogou"
							.equals(packageinfo.packageName))
					&& (!"com.google.android.apps.maps"
							.equals(packageinfo.packageName))
					&& (!"com.juwan.market".equals(packageinfo.packageName))
					&& !packageinfo.packageName.startsWith("com.android")
					&& !"com.lenovo.gps".equals(packageinfo.packageName.toLowerCase(Locale.CHINA))) {
				filterPackageinfolist.add(packageinfo);
			}
		}
		return filterPackageinfolist;
	}
	
	
	public static String getChannelId(Context context){
        String channelId="";
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().
                  getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Bundle.getString returns null when the key is absent, so the result can be null as
            // well as the empty string used when the package lookup fails.
            channelId = bundle.getString("UMENG_CHANNEL");   //这个是固定用法，没有使用自定义的key

            
        } catch (PackageManager.NameNotFoundException e) {
            
        }
        return channelId;    
        
        }

	@SuppressLint("NewApi")
	public static void copyTextToClipboard(Context context, String link, String toastMessage) {
		// From API 12 the content ClipboardManager is used, with the link itself as the clip
		// label; older devices fall back to the text clipboard.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(link, link);
			clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
            clipboard.setText(link);
        }
		// The toast is optional: a null or empty message copies silently.
		if(toastMessage != null && toastMessage.length() > 0) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public static GoogleApiClient mGoogleApiClient = null;

	static final int REQ_CODE = 1;

	public static void sharePage(Context context, String title, String url) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The URL goes in the message body and the title in the subject; the chooser is always
		// shown, even when only one app can handle the intent.
		share.putExtra(Intent.EXTRA_TEXT, url);
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		try {
			context.startActivity(Intent.createChooser(share,context.getString(R.string.sharechoosertitle)));
		} catch (ActivityNotFoundException ex) {
			// No application can handle it.
		}
	}
	public final static void shareTo(final Context context, final String shareTitle,
									 final String imagePath,final String mimeType) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// Without an image the last argument is used as the MIME type.
		String type = mimeType;
		if (imagePath != null) {
			// The image goes in as a file URI, and the type is fixed to image/jpeg whatever the
			// file really is.
			intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			type = "image/jpeg";
			intent.setType(type);
		} else {
			intent.setType("text/plain");
		}
		// Whatever was set in either branch is replaced here, so with no thumbnail the MIME type
		// is the value of mimeType, not "text/plain".
		intent.setType(type);
		try {
			context.startActivity(Intent.createChooser(intent, shareTitle));
		} catch (ActivityNotFoundException ex) {
		}
	}


	public static void doStartDownload(Activity context, String downloadurl,long size) {
		Log.i("pradeep", "doStartDownload url: "+downloadurl);
		// Without mounted storage only a log line is written and the user sees nothing.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			DlgWebDownload content = new DlgWebDownload(context, WebConfig.getInstance().isNightMode(), downloadurl,size);
			// The download panel's root view is placed inside a bottom sheet, and the panel is
			// given the sheet so both refer to each other before it is shown.
			BottomView dlg = new BottomView(context, R.style.BottomViewTheme_Defalut, content.getRootView());
			content.setBottomView(dlg);
			dlg.setAnimation(R.style.BottomToTopAnim);
			dlg.showBottomView(true);
		}else{

			Log.i("pradeep", "doStartDownload : INSIDE else SInce SDCARD not MOunted");

		}

	}


	/**
	 * Returns a copy of the bitmap with rounded corners.
	 * @param bitmap
	 * @param pixels corner radius
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		// The result is a new ARGB_8888 bitmap of the same size; the input is only read.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The rounded rectangle acts as a mask; only its full alpha matters, not the grey colour.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
		// radius stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 设置字体
	 * @param mContainer ViewGroup
	 * @param mFont Font
	 */
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont) {
		if (mContainer == null || mFont == null) return;

		final int mCount = mContainer.getChildCount();
		// Walks the tree depth-first. CustomFontTextView children get the font, other view groups
		// are walked recursively, and every other view is left as it is.
		for (int i = 0; i < mCount; ++i) {
			final View mChild = mContainer.getChildAt(i);
			if (mChild instanceof CustomFontTextView) {
				((CustomFontTextView) mChild).setTypeface(mFont);
			} else if (mChild instanceof ViewGroup) {
				setAppFont((ViewGroup) mChild, mFont);
			}
		}
	}
	
	
}
