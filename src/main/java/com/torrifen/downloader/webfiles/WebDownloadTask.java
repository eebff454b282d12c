/*
 * A DownloadTask for web files that takes its file name from the name in its DownloadInfo and
 * turns that info into a ContentValues row whose keys are the web download table's columns.
 */
package com.torrifen.downloader.webfiles;

import android.content.ContentValues;
import android.content.Context;

import com.torrifen.downloader.DownloadInfo;
import com.torrifen.downloader.DownloadTask;

/**
 * Web文件下载任务。
 *
 */
public class WebDownloadTask extends DownloadTask {
    public WebDownloadTask(Context context, DownloadInfo info) {
        super(context, info);
        mContext = context;

        // A null info leaves mFileName as the superclass constructor left it.
        if (info != null) {
            mFileName = info.getName();
        }
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = null;

        // Without task info this returns null, so callers must check the result before writing it.
        if (mTaskInfo != null) {
            DownloadInfo info = mTaskInfo;
            cv = new ContentValues();
            cv.put("id", info.getId());
            cv.put("name", info.getName());
            cv.put("download_url", info.getDownloadUrl());
            cv.put("size", info.getSize());
            cv.put("start_time", info.getStartTime());
            cv.put("download_state", info.getState());
            cv.put("range", info.getRange());
            cv.put("path", info.getSavePath());
        }

        return cv;
    }
}
