/*
 * Restores saved web downloads. Each row of the web download table, newest start time first,
 * becomes a WebDownloadTask filed under its record id in the inherited running or completed map.
 * The constructor points the inherited mUri at the same table, and WebDownloadTask.toContentValues
 * writes the columns read here.
 */
package com.torrifen.downloader.webfiles;

import android.content.Context;
import android.database.Cursor;

import com.torrifen.downloader.DownloadInfo;
import com.torrifen.downloader.DownloadManager;
import com.torrifen.downloader.DownloadTask.DownloadState;
import com.torrifen.market.provider.MarketProvider;
import com.torrifen.utils.Trace;

public class WebDownloadManager extends DownloadManager {

    public WebDownloadManager(Context context) {
        super(context);
        mUri = MarketProvider.WEB_DOWNLOAD_URI;
    }

    @Override
    public void loadAllDownloadTask() {
        Cursor cr = null;
        try {
            // Columns are read by position 1 to 8, so the table's column order must not change;
            // index 0 is never read.
            cr = mContentResolver.query(MarketProvider.WEB_DOWNLOAD_URI, null, null, null, "start_time DESC");
            // A missing or empty result leaves both maps untouched, and the finally block still
            // closes the cursor.
            if (cr == null || cr.getCount() <= 0) return;
            System.out.println("kamalgetdownloads cursorcount here  "+cr.getCount());
            while (cr.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(cr.getString(1));
                info.setName(cr.getString(2));
                info.setDownloadUrl(cr.getString(3));
                info.setSize(cr.getInt(4));
                // after the task, whose constructor stamps the current time
                WebDownloadTask task = new WebDownloadTask(mContext, info);
                info.setStartTime(cr.getLong(5));
                info.setState(cr.getInt(6));
                info.setRange(cr.getInt(7));
                info.setSavePath(cr.getString(8));
                // Any state other than the five tested below keeps the task out of both maps.
                int state = info.getState();
                System.out.println("kamalgetdownloads state here  "+state);
                // unfinished states go to the running list, SUCCESS to the completed list
                if (state == DownloadState.QUEUED || state == DownloadState.PAUSED
                        || state == DownloadState.DOWNLOADING || state == DownloadState.ERROR) {
                    mAllRunningTask.put(info.getId(), task);
                } else if (state == DownloadState.SUCCESS) {
                    mAllCompletedTask.put(info.getId(), task);
                }
            }
        } catch (IllegalArgumentException e) {
            // ignore
        } catch (Exception e) {
            // Loading stops at the first failing row, and tasks already put into the maps stay
            // there.
            Trace.e("DownloadManager:", "loadAllWebDownloadTask error" , e);
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

    }
}
