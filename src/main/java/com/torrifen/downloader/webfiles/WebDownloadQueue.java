/*
 * Gives the web download queue a running-task limit of 3, a download folder on external storage
 * when it is available or the app's files directory otherwise, and a WebDownloadManager.
 */
package com.torrifen.downloader.webfiles;

import android.content.Context;

import com.torrifen.browser.utils.Util;
import com.torrifen.downloader.DownloadQueue;

public class WebDownloadQueue extends DownloadQueue {

    public WebDownloadQueue(Context context) {
        super(context);
        mMaxRunningTask  = 3;
        mDownloadPath = Util.externalStorageAvailable() ? Util.getSdcardWebCachePath() : ""+context.getFilesDir();
        mDownloadManager = new WebDownloadManager(context);
    }
}
