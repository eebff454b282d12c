/*
 * Limits how many downloads run at once: add validates a task, parks it in a pending map and
 * records it with the DownloadManager, and a runnable posted to the main looper moves the oldest
 * pending task into the running map and starts it while fewer than mMaxRunningTask are running.
 * Pause, error and delete cancel the HTTP handler, drop the task from both maps and report the new
 * state to the manager, and each removal calls enqueueDownload so a freed slot goes to the next
 * pending task. mDownloadManager and mDownloadPath are not set in this class and must be assigned
 * before tasks are added.
 */
package com.torrifen.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.torrifen.browser.utils.Util;
import com.torrifen.downloader.DownloadTask.DownloadState;
import com.torrifen.utils.Env;
import com.torrifen.utils.FileHelper;

import lordera.torrifen.speed.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 
 * 负责下载队列管理
 * 
 */
public abstract class DownloadQueue {
	protected String mDownloadPath;// 下载目录
	protected Downloader mDownloader;
	protected DownloadManager mDownloadManager;
	// 等待下载任务队列
	protected final LinkedHashMap<String, DownloadTask> mPendingQueue;
	// 正在下载任务队列
	protected final HashMap<String, DownloadTask> mRunningQueue;
	// 线程处理Handler
	protected final Handler mHandler;
	// 运行时最大下载任务数目
	protected int mMaxRunningTask = 3;
	// 上下文
	protected final Context mContext;

	/**
	 * 构造函数，初始化对象
	 */
	public DownloadQueue(Context context) {
		mContext = context;
		// The queue works on the main thread, matching the ensureOnMainThread checks below.
		mHandler = new Handler(Looper.getMainLooper());
		mPendingQueue = new LinkedHashMap<String, DownloadTask>();
		mRunningQueue = new HashMap<String, DownloadTask>();
		mDownloader = new Downloader();

	}

	/**
	 * 返回下载管理对象
	 */
	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}

	/**
	 * 下载任务入队
	 */
	protected void enqueueDownload() {
		// 下载任务不为空，开始下载
		if (mPendingQueue.size() > 0 && mRunningQueue.size() < mMaxRunningTask) {
			// Each call posts one runnable that starts at most one task; the limit is checked
			// again when it runs.
			mHandler.post(new DownloadRunnable());
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownload(DownloadTask task) {
		task.setState(DownloadState.DOWNLOADING);//设置DownloadTask状态为 下载中状态
		// The task enters the running map before the download starts, so it counts toward the
		// limit at once.
		mRunningQueue.put(task.getId(), task);//将该任务添加到 正在下载任务的队列中

		// 并更新数据库
		mDownloadManager.updateState(task.getId(), task.getState());//更新数据库中该任务的状态
		mDownloader.startDownloadTask(task);//启动下载任务
	}

	/**
	 * 通过ID删除任务
	 */
	public void delete(String id) {
		DownloadTask task = mDownloadManager.queryTask(id);
		//从下载管理和数据库中移除任务
		mDownloadManager.remove(id);
		delete(task);
	}

	/**
	 * 删除下载任务
	 */
	private void delete(DownloadTask task) {
		Util.ensureOnMainThread();
		// 不存在的任务,直接返回
		if (task == null) {
			return;
		}

		// Cancelling the HTTP handler stops the transfer before the task is reported cancelled and
		// its file deleted.
		HttpHandler handler = task.getHttpHandler();
		if (null != handler) {
			handler.cancel();
		}

		// 通知任务已取消
		task.onCancel();

		// 不管是等待队列还是运行队列,直接移除
		remove(task);

		// 删除文件
		FileHelper.delFile(task.getSavePath());

		// 通知数据库改变状态 , 状态改为空闲
		mDownloadManager.updateState(task.getId(), DownloadState.UNKNOWN);
	}

	/**
	 * 出错处理
	 */
	public void error(DownloadTask task) {
		Util.ensureOnMainThread();
		if (task == null) {
			return;
		}

		HttpHandler handler = task.getHttpHandler();
		if (null != handler) {
			handler.cancel();
		}
		// 设置任务状态为失败
		task.setState(DownloadState.ERROR);

		/**
		 * 如果下载失败,直接将所有注册的所有下载监听移除，如果需要继续监听，请重新注册所有需要的监听器
		 */
		task.removeAllListener();

		// 不管是等待队列还是运行队列,直接移除
		remove(task);

		// 通知数据库改变状态
		mDownloadManager.updateState(task.getId(), DownloadState.ERROR);
	}

	/**
	 * 暂停下载
	 */
	public void pause(DownloadTask task) {
		Util.ensureOnMainThread();
		// Completed tasks cannot be paused and are left untouched.
		if (task == null || task.isCompleted()) {
			return;
		}

		HttpHandler handler = task.getHttpHandler();
		if (null != handler) {
			handler.cancel();
		}

		// 通知任务已暂停
		task.onPause();

		// 不管是等待队列还是运行队列,直接移除
		remove(task);

		// 通知数据库改变状态
		mDownloadManager.updateState(task.getId(), DownloadState.PAUSED);
	}

	/**
	 * 从等待队列和运行队列中移除下载任务
	 */
	public void remove(DownloadTask task) {
		String id = task.getId();
		// 先从等待队列移除
		if(mPendingQueue.containsKey(id)){
			mPendingQueue.remove(id);
		}
		// 从运行队列移除
		if(mRunningQueue.containsKey(id)){
			mRunningQueue.remove(id);
		}
		// 移除后,释放新的可下载
		this.enqueueDownload();
	}

	/**
	 * 通过id 查询下载任务
	 * 	1.首先查找下载处理队列中是否有该任务
	 * 	2.查找等待处理队列中是否有该任务
	 */
	public DownloadTask queryById(String id) {
		if (mRunningQueue.containsKey(id)) {
			return mRunningQueue.get(id);
		}
		if (mPendingQueue.containsKey(id)) {
			return mPendingQueue.get(id);
		}
		return null;
	}

	/**
	 * 添加下载任务至下载队列
	 */
	public boolean add(DownloadTask task) {
		if (verifyTask(task)) {
			mPendingQueue.put(task.getId(), task);
			// The task gets its queue and manager references here, which its progress and success
			// callbacks use later.
			task.setDownloadQueue(this);
			// 更新状态为等待状态
			task.setState(DownloadState.QUEUED);
			//设置下载路径
			task.setSavePath(mDownloadPath + task.getFileName());
			System.out.println("checkcheckhcehck 1  "+mDownloadPath);
			System.out.println("checkcheckhcehck 2  "+task.getFileName());
			mDownloadManager.add(task);
			this.enqueueDownload();
			return true;
		}
		return false;
	}
	
	/**
	 * 检查下载是否合法
	 */
	public boolean verifyTask(DownloadTask task) {
		// Checks run in order: task validity, duplicates in either queue, network, then storage
		// space; only the last two tell the user with a toast.
		Util.ensureOnMainThread();
		// 首先验证任务是否有效
		if (!task.isValid()) {
			return false;
		}
		String id = task.getId();
		// 首先查询队列中是否有该任务，如果已经存在
		if (queryById(id) != null) {
			return false;
		}
		// 检查网络
		if (!Env.isNetWorkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.toast_no_network_download, Toast.LENGTH_SHORT).show();
			return false;
		}
		// 检查SD卡空间是否够
		if (!Downloader.storageAvailableForDownload(task)) {
			Toast.makeText(mContext, R.string.toast_not_enough_space, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 清空下载队列
	 */
	public void clear() {
		mPendingQueue.clear();
		mRunningQueue.clear();
		mDownloadManager.clear();
		// With both references nulled, the queue is not meant for further use.
		mDownloader = null;
		mDownloadManager = null;
	}

	/**
	 *
	 * 下载线程类
	 * 
	 */
	class DownloadRunnable implements Runnable {

		@Override
		public void run() {
			// 如果下载数量没有超过限定可同时下载的最大任务数,那么启动新的下载任务
			if (mRunningQueue.size() < mMaxRunningTask) {
				// LinkedHashMap keeps insertion order, so the earliest added pending task starts
				// first.
				Iterator<String> iter = mPendingQueue.keySet().iterator();
				while (iter.hasNext()) {
					String id = iter.next();
					// 从等待队列mPendingQueue中获取等待的downloadTask
					DownloadTask task = mPendingQueue.get(id);
					if (null != task) {
						// 从等待队列移除该下载任务
						mPendingQueue.remove(task.getId());
						// 启动下载任务
						startDownload(task);

						// Returning right after the removal keeps the iterator from advancing over
						// a map it no longer matches.
						return;
					}
				}
			}
		}
	}
}
