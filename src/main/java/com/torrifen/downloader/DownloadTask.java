/*
 * Wraps one DownloadInfo with the callbacks of a running download: the downloader calls onStart,
 * onProgress, onSuccess, onFailure, onPause or onCancel, and each updates the info's state and
 * range, forwards the event to registered listeners, refreshes the notification and, for progress
 * and success, tells the DownloadManager. The link set by setDownloadQueue ties the task to its
 * DownloadQueue and that queue's manager, which the callbacks need. Subclasses supply the file
 * name and the values for the task's database row.
 */
package com.torrifen.downloader;

import android.content.ContentValues;
import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.torrifen.utils.Env;

import java.util.ArrayList;

public abstract class DownloadTask implements IDownloadStateListener {

	public enum EDownloadType {
		DOWNLOAD,// 普通下载
		UPDATE, // 更新下载
		CONTINUE// 继续下载
	}

	/**
	 * These int codes are what the manager stores in the download_state column.
	 */
	public static class DownloadState {
		private static final int BASE = 0x0010;
		/**
		 * 未知状态
		 */
		public static final int UNKNOWN = 0x0011;
		/**
		 * 未加入队列
		 */
		public static final int UNQUEUED = 0x0012;

		public static final int QUEUED = 0x0013;

		public static final int DOWNLOADING = 0x0014;
		/**
		 * 暂停
		 */
		public static final int PAUSED = 0x0015;

		public static final int SUCCESS = 0x0017;

		public static final int UPDATE = 0x0018;

		public static final int ERROR = 0x001A;

		public static final int INSTALLED = 0x0019;
	}

	/**
	 * Pause, cancel and queue errors clear this list, so a task resumed later needs its listeners
	 * registered again.
	 */
	protected final ArrayList<IDownloadStateListener> mListeners;

	protected DownloadQueue mDownloadQueue;
	protected DownloadInfo mTaskInfo;

	protected Context mContext;
	protected DownloadManager mDownloadManager;
	protected String mFileName;
	protected DownloadNotification mNotification;

	private HttpHandler mHttpHandler;

	private boolean mSelected = false;

	public DownloadTask(Context context, DownloadInfo info) {
		mContext = context;
		mTaskInfo = info;
		// The start time is stamped on the info when the task is built, not when the download
		// begins.
		mTaskInfo.setStartTime(System.currentTimeMillis());
		mListeners = new ArrayList<IDownloadStateListener>();
		mNotification = new DownloadNotification(context);

	}

	public DownloadInfo getTaskInfo() {
		return mTaskInfo;
	}

	public boolean isValid() {
		return null != mTaskInfo && mTaskInfo.isValid();
	}

	/**
	 * Must be called before any callback that uses mDownloadManager, such as onProgress or
	 * onSuccess; DownloadQueue.add does this.
	 */
	public void setDownloadQueue(DownloadQueue queue) {
		mDownloadQueue = queue;
		mDownloadManager = mDownloadQueue.getDownloadManager();
	}

	public void setHttpHandler(HttpHandler httpHandler) {
		this.mHttpHandler = httpHandler;
	}

	public HttpHandler getHttpHandler() {
		return mHttpHandler;
	}

	public boolean isCompleted() {
		return mTaskInfo.isCompleted();
	}

	/**
	 * 添加监听，先判断是否已经注册
	 */
	public void addListener(IDownloadStateListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * 清空所有监听
	 */
	public void removeAllListener() {
		mListeners.clear();
	}

	public String getId() {
		return mTaskInfo.getId();
	}

	public abstract String getFileName();

	public String getDownloadUrl() {
		return mTaskInfo.getDownloadUrl();
	}

	public long getFileSize() {
		return mTaskInfo.getSize();
	}

	public long getRange() {
		return mTaskInfo.getRange();
	}

	public void setRange(long range) {
		mTaskInfo.setRange(range);
	}

	public String getSavePath() {
		return mTaskInfo.getSavePath();
	}

	public void setSavePath(String savePath) {
		mTaskInfo.setSavePath(savePath);
	}

	public int getState() {
		return mTaskInfo.getState();
	}

	public void setState(int state) {
		mTaskInfo.setState(state);
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public abstract ContentValues toContentValues();

	@Override
	public void onStart() {
		// QUEUED here maps to the listeners' onStart in notifyAllListener; the info only becomes
		// DOWNLOADING afterwards.
		this.notifyAllListener(DownloadState.QUEUED, null, null);
		mTaskInfo.setState(DownloadState.DOWNLOADING);

		// 开启通知
		mNotification.startNotification(mTaskInfo);
	}

	@Override
	public void onProgress(long total, long current) {
		// Totals under 1024 are not stored as the file size.
		if (total >= 1024) {
			mTaskInfo.setSize(total);
			this.mDownloadManager.updateSize(this.getId(), (int) total);
		}
		// With total 2048 and current 512 the notification shows 512 * 100 / 2048 = 25 percent,
		// and a total of 0 shows 0; the product is taken in long before dividing.
		mTaskInfo.setRange(current);
		this.notifyAllListener(DownloadState.DOWNLOADING, total, current);
		// 记录
		this.mDownloadManager.updateRange(this.getId(), (int) current);

		// 更新下载进度
		mNotification.updateNotification(total > 0 ? (int) (current * 100 / total) : 0);
	}

	@Override
	public void onSuccess(String filePath) {
		// State and path are set before the queue and manager are told, so updateSuccess writes
		// the final path; the queue removal also frees a slot for the next pending task.
		mTaskInfo.setState(DownloadState.SUCCESS);
		mTaskInfo.setSavePath(filePath);
		mDownloadQueue.remove(this);
		mDownloadManager.updateSuccess(this);
		this.notifyAllListener(DownloadState.SUCCESS, filePath, null);

		// 更改通知
		mNotification.NotificationSuccess(mTaskInfo.getName());

		// 下载的是安装包时直接打开安装
		if (filePath.endsWith(".apk")) {
			Env.openFile(mContext, filePath);
		}
	}

	@Override
	public void onFailure(int errorCode) {
		mTaskInfo.setState(DownloadState.ERROR);
		// Listeners hear the error code first, because DownloadQueue.error then clears the
		// listener list.
		this.notifyAllListener(DownloadState.ERROR, errorCode, null);
		mDownloadQueue.error(this);

		mNotification.cancelNotification();
	}

	@Override
	public void onPause() {
		mTaskInfo.setState(DownloadState.PAUSED);
		this.notifyAllListener(DownloadState.PAUSED, null, null);
		// 暂停任务时，要停止该任务的所有回调方法
		this.removeAllListener();

		mNotification.cancelNotification();
	}

	@Override
	public void onCancel() {
		mTaskInfo.setState(DownloadState.UNKNOWN);
		// Cancelling resets progress to 0, unlike pause, which keeps the range.
		mTaskInfo.setRange(0);
		this.notifyAllListener(DownloadState.UNKNOWN, null, null);
		// 取消任务时，要停止该任务的所有回调方法
		this.removeAllListener();

		mNotification.cancelNotification();
	}

	/**
	 * 通知所有监听 state 表示状态，相关的参数
	 *            {@link DownloadState}
	 */
	protected void notifyAllListener(int state, Object arg1, Object arg2) {

		final int size = mListeners.size();
		// Each state selects one callback, and the arguments must match its type: Long total and
		// current for DOWNLOADING, String path for SUCCESS, Integer code for ERROR; any other
		// state reaches no listener.
		if (state == DownloadState.QUEUED) {
			for (int i = 0; i < size; i++) {
				mListeners.get(i).onStart();
			}
		} else if (state == DownloadState.PAUSED) {
			for (int i = 0; i < size; i++) {
				mListeners.get(i).onPause();
			}
		} else if (state == DownloadState.DOWNLOADING) {
			for (int i = 0; i < size; i++) {
				mListeners.get(i).onProgress((Long) arg1, (Long) arg2);
			}
		} else if (state == DownloadState.SUCCESS) {
			for (int i = 0; i < size; i++) {
				mListeners.get(i).onSuccess((String) arg1);
			}
		} else if (state == DownloadState.ERROR) {
			for (int i = 0; i < size; i++) {
				mListeners.get(i).onFailure((Integer) arg1);
			}
		} else if (state == DownloadState.UNKNOWN) {
			for (int i = 0; i < size; i++) {
				mListeners.get(i).onCancel();
			}
		}
	}

}
