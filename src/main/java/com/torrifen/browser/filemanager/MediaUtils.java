/*
 * Runs content-resolver queries against the media store and turns each row into a MediaInfo.
 * Image, video and audio use their own collection URIs with no filter. Apk, doc and zip types scan
 * the shared Files collection, filtered by a LIKE clause built from an extension list. Rows come
 * back newest first, and a query that throws gives a zero count or the rows read so far, not an
 * exception.
 */
package com.torrifen.browser.filemanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrifen.utils.Env;
import com.torrifen.utils.MyFileUtils;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * Reads the media store for the file manager. Types: 2 music, 3 video, 4 picture, 6 apk, 7 doc,
 * 8 zip; 6 to 8 are matched by file extension in MediaStore.Files.
 */
public class MediaUtils {

    public static final Uri URI_PIC = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri URI_VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri URI_AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private static final String[] EXT_APK = {"apk"};
    private static final String[] EXT_DOC = {"doc", "docx", "txt", "pdf", "xls", "xlsx", "ppt", "pptx"};
    private static final String[] EXT_ZIP = {"zip", "rar", "7z"};

    /**
     * This column order fixes the indices 0 to 3 that query reads.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};

    /**
     * Returns null for types 2 to 4 and any unknown type, which leaves the query unfiltered.
     */
    private static String[] extsOf(int type) {
        if (type == 6) return EXT_APK;
        if (type == 7) return EXT_DOC;
        if (type == 8) return EXT_ZIP;
        return null;
    }

    /**
     * Builds one "_data LIKE ?" per extension, joined by OR; for EXT_ZIP that gives three terms
     * and two ORs.
     */
    private static String selectionOf(String[] exts) {
        if (exts == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < exts.length; i++) {
            if (i > 0) sb.append(" OR ");
            sb.append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
        }
        return sb.toString();
    }

    private static String[] argsOf(String[] exts) {
        if (exts == null) return null;
        String[] args = new String[exts.length];
        for (int i = 0; i < exts.length; i++) {
            // Pairs with selectionOf by index: "zip" becomes "%.zip", which matches any path
            // ending in .zip, and SQLite LIKE ignores ASCII case, so .ZIP matches too.
            args[i] = "%." + exts[i];
        }
        return args;
    }

    /**
     * Counts matching rows and projects only the path column, since only the count is used; a null
     * cursor or any exception gives 0.
     */
    public static int getMediaNumber(Context context, Uri uri, int type) {
        String[] exts = extsOf(type);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selectionOf(exts), argsOf(exts), null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            // Closed in finally, so the cursor is released even when the query or getCount throws.
            if (cursor != null) cursor.close();
        }
    }

    public static ArrayList<MediaInfo> getImageDatas(Context context) {
        return query(context, URI_PIC, 4, R.mipmap.ic_file_pic);
    }

    public static ArrayList<MediaInfo> getVideoDatas(Context context) {
        return query(context, URI_VIDEO, 3, R.mipmap.ic_file_video);
    }

    public static ArrayList<MediaInfo> getAudioDatas(Context context) {
        return query(context, URI_AUDIO, 2, R.mipmap.ic_file_music);
    }

    public static ArrayList<MediaInfo> getOtherDatas(Context context, int type) {
        // An unknown type gets the generic icon, and because extsOf returns null for it, the query
        // spans the whole Files collection.
        int resId = type == 6 ? R.mipmap.ic_file_apk : type == 7 ? R.mipmap.ic_file_doc
                : type == 8 ? R.mipmap.ic_file_zip : R.mipmap.ic_file_unkown;
        return query(context, MediaStore.Files.getContentUri("external"), type, resId);
    }

    private static ArrayList<MediaInfo> query(Context context, Uri uri, int type, int resId) {
        ArrayList<MediaInfo> datas = new ArrayList<MediaInfo>();
        String[] exts = extsOf(type);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, selectionOf(exts), argsOf(exts),
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            // The null check is part of the loop condition, so a null cursor just yields an empty
            // list.
            while (cursor != null && cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.type = type;
                info.resId = resId;
                info.path = cursor.getString(0);
                info.title = cursor.getString(1);
                info.size = cursor.getLong(2);
                // DATE_MODIFIED is in seconds
                info.date = Env.convertDateString(cursor.getLong(3) * 1000L);
                info.format = Env.getExtensionName(info.path);
                datas.add(info);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        // Rows read before a failure are kept, because the list is returned after the catch.
        return datas;
    }

    /**
     * The name after the last slash, or null when the path has none.
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        String name = MyFileUtils.extractFileNameFromFullName(path);
        // The helper's empty result is mapped to null.
        return name.length() == 0 ? null : name;
    }

    public static Drawable getUninstallAPKIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks only for basic package data; a null result means the archive could not be
        // parsed.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) return null;
        ApplicationInfo appInfo = info.applicationInfo;
        // Pointing both source paths at the archive lets loadIcon read the icon from the
        // uninstalled file.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(pm);
    }
}
