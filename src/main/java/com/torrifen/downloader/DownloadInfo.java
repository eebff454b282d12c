/*
 * Holds the state of one download task: id, name, URL, size, save path, progress and a
 * DownloadState code that starts as UNQUEUED. The predicates only compare that code, and
 * getLastRange keeps a progress snapshot between calls.
 */
package com.torrifen.downloader;

import android.text.TextUtils;

import com.torrifen.downloader.DownloadTask.DownloadState;

public class DownloadInfo {

	private String mId;
	private String mName;
	private String mDownloadUrl;
	private long mSize;
	private long mStartTime;
	private int mState = DownloadState.UNQUEUED;
	private long mRange;
	private long mLastRange;
	private String mSavePath;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public long getRange() {
		return mRange;
	}

	public void setRange(long range) {
		mRange = range;
	}

	// 上次读取时的进度, 用来计算下载速度
	public long getLastRange() {
		// Each call returns the snapshot from the previous call and stores the current range as
		// the next one. With range 1000 and then 3000 at two reads, the calls return 0 and then
		// 1000, giving 2000 of progress between them. A second caller of this method would
		// therefore shift the snapshot for the first.
		long last = mLastRange;
		mLastRange = mRange;
		return last;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public void setSavePath(String savePath) {
		mSavePath = savePath;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mDownloadUrl);
	}

	public boolean isCompleted() {
		return mState == DownloadState.SUCCESS;
	}

	public boolean isSuccess() {
		return mState == DownloadState.SUCCESS;
	}

	public boolean isPaused() {
		return mState == DownloadState.PAUSED;
	}

	public boolean isDownloading() {
		return mState == DownloadState.DOWNLOADING;
	}
}
