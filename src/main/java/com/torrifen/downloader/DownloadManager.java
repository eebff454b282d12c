/*
 * Keeps the in-memory record of every download, split into a running/pending map and a completed
 * map keyed by task id, and mirrors each change into a content provider at mUri. Map changes
 * happen on the caller's thread, while every provider insert, update and delete is posted to one
 * background HandlerThread, so database writes run one at a time in the order they were requested.
 * A subclass supplies loadAllDownloadTask and mUri, and listeners registered here hear the running
 * count whenever a task enters or leaves the running map.
 */
package com.torrifen.downloader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.torrifen.downloader.DownloadTask.DownloadState;
import com.torrifen.utils.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * 
 * 下载管理类
 * 
 * 基类负责记录所有下载任务(包括 进行中的，已完成的)用户对于所有下载任务的增，删，改，查操作都在该类进行处理。
 */
public abstract class DownloadManager {
	/**
	 * log标签
	 */
	protected static final String logTag = "DownloadManager:";
	/**
	 * 上下文
	 */
	protected final Context mContext;
	/**
	 * 内容解析器
	 */
	protected final ContentResolver mContentResolver;
	/**
	 * 保持和下载Provider契约的Uri
	 */
	protected Uri mUri;
	/**
	 * 所在线程的Handler
	 */
	protected final Handler mHandler;
	/**
	 * 保存所有进行中/待进行的的下载任务
	 */
	protected final LinkedHashMap<String, DownloadTask> mAllRunningTask;
	/**
	 * 保存下载完成的下载任务
	 */
	protected final LinkedHashMap<String, DownloadTask> mAllCompletedTask;
	/**
	 * 监听进行中下载任务数量改变的listeners
	 */
	protected final ArrayList<IRunningTaskChangeListener> mRunningTaskChangeListeners;

	/**
	 * Stored tasks are loaded at once, so the lists are complete when the constructor returns;
	 * later database writes are posted to a private background thread.
	 */
	public DownloadManager(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();

		mAllCompletedTask = new LinkedHashMap<String, DownloadTask>();
		mAllRunningTask = new LinkedHashMap<String, DownloadTask>();
		mRunningTaskChangeListeners = new ArrayList<IRunningTaskChangeListener>();
		HandlerThread thread = new HandlerThread("download-manager-thread");
		thread.start();
		mHandler = new Handler(thread.getLooper());

		// This abstract call runs before any subclass field initializers, so the implementation
		// cannot rely on fields the subclass sets itself.
		loadAllDownloadTask();

	}

	/**
	 * 获取所有下载完成的下载任务
	 */
	public Collection<DownloadTask> getAllCompletedTask() {
		// values() is a live view of the map in insertion order, not a copy.
		return mAllCompletedTask.values();
	}

	/**
	 * 获取所有待进行/进行中的下载任务
	 */
	public Collection<DownloadTask> getAllRunningTask() {
		return mAllRunningTask.values();
	}

	/**
	 * 读取所有下载信息
	 */
	public abstract void loadAllDownloadTask();

	/**
	 * 添加下载任务
	 */
	public void add(final DownloadTask task) {
		boolean exist = false;
		final String id = task.getId();
		// 如果是待进行/进行中的任务中已经存在相同下载ID，直接覆盖操作
		if (mAllRunningTask.containsKey(id)) {
			mAllRunningTask.remove(mAllRunningTask.get(id));
			exist = true;
		}
		// 如果下载完成的下载任务中已经存在任务，则保存标志位。
		if (mAllCompletedTask.containsKey(id)) {
			exist = true;
		}
		// 加入到待进行/进行中的映射中。
		mAllRunningTask.put(id, task);
		// Listeners are told even when an existing entry was only replaced, so the count they
		// receive may be unchanged.
		this.notifyRunningTaskChanged();
		// 如果两个映射中都没有该下载ID，则写入数据库
		if (!exist) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.d("check", "" + mUri);
					// The insert runs later on the background thread, so it reads whatever state
					// the task holds at that moment, not at the time add was called.
					mContentResolver.insert(mUri, task.toContentValues());
				}
			});
		}
	}

	/**
	 * 移除下载任务
	 */
	public void remove(final String id) {
		if (mAllRunningTask.containsKey(id)) {
			mAllRunningTask.remove(id);
			this.notifyRunningTaskChanged();
		}
		if (mAllCompletedTask.containsKey(id)) {
			mAllCompletedTask.remove(id);
		}
		// 从下载数据库中移除对应下载项
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mContentResolver.delete(mUri, "id=?", new String[] { id });
			}
		});
	}

	/**
	 * 查询下载状态
	 */
	public int queryStatus(String id) {
		// 如果是待进行/进行中的下载状态
		if (mAllRunningTask.containsKey(id)) {
			DownloadTask task = mAllRunningTask.get(id);
			return task.getState();
		} else
		// 如果是下载完成的下载状态
		if (mAllCompletedTask.containsKey(id)) {
			DownloadTask task = mAllCompletedTask.get(id);
			return task.getState();
		}
		// 既不是进行中也不是完成状态，返回未知状态
		return DownloadState.UNKNOWN;
	}

	/**
	 * 获取下载文件目录
	 */
	public String querySavePath(String id) {
		DownloadTask task = mAllCompletedTask.get(id);
		// Only completed tasks report a path; a running or unknown id yields an empty string.
		return task != null ? task.getSavePath() : "";
	}

	/**
	 * 获取对应ID的下载项
	 */
	public DownloadTask queryTask(String id) {
		// 先进行待进行/进行中的查找
		if (mAllRunningTask.containsKey(id)) {
			return mAllRunningTask.get(id);
		}
		// 其次下载完成的查找
		if (mAllCompletedTask.containsKey(id)) {
			return mAllCompletedTask.get(id);
		}
		// 找不到返回null
		return null;
	}

	/**
	 * 根据id查询下载进度
	 */
	public long queryRange(String id) {
		if (this.mAllRunningTask.containsKey(id)) {
			return mAllRunningTask.get(id).getRange();
		}
		if (this.mAllCompletedTask.containsKey(id)) {
			return mAllCompletedTask.get(id).getRange();
		}
		// An unknown id reports zero progress.
		return 0L;
	}

	/**
	 * 更新下载状态
	 * 
	 * @param id
	 *            下载任务Id
	 * @param state
	 *            更新状态
	 */
	public void updateState(final String id, final int state) {
		// When the id sits in both maps both entries get the state; when it is in neither, nothing
		// is written to the database.
		boolean exist = false;
		if (mAllRunningTask.containsKey(id)) {
			DownloadTask task = mAllRunningTask.get(id);
			task.setState(state);
			exist = true;
		}
		if (mAllCompletedTask.containsKey(id)) {
			DownloadTask task = mAllCompletedTask.get(id);
			task.setState(state);
			exist = true;
		}
		// 更新数据库DOWNLOAD_STATE
		if (exist) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ContentValues values = new ContentValues();
					// The state is stored as its decimal string, so SUCCESS (0x0017) is written as
					// "23".
					values.put("download_state",
							String.valueOf(state));
					int result = mContentResolver.update(mUri, values, "id=?",
							new String[] { id });
					Trace.i(logTag, "update result= " + result);
				}

			});
		}
	}

	/**
	 * 更新下载大小
	 */
	public void updateSize(final String id, final int size) {
		// Only the database column is written here; the in-memory size is set by the task itself
		// before this is called.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("size",
						String.valueOf(size));
				mContentResolver.update(mUri, values, "id=?",
						new String[] { id });
			}

		});
	}

	/**
	 * 更新下载进度
	 */
	public void updateRange(final String id, final int range) {
		// As with size, a range of 5000 is stored as the string "5000"; the task keeps its own
		// in-memory range.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("range",
						String.valueOf(range));
				mContentResolver.update(mUri, values, "id=?",
						new String[] { id });
			}

		});
	}

	/**
	 * 更新为下载完成状态
	 */
	public void updateSuccess(final DownloadTask task) {
		// Nothing happens unless the id is still in the running map, so a second success report
		// for the same id posts no write.
		final String id = task.getId();
		// 如果存在于待进行/进行中的文件中
		if (mAllRunningTask.containsKey(id)) {
			// 将映射信息移除，并且更新为成功状态
			mAllRunningTask.remove(id).setState(DownloadState.SUCCESS);
			// 加入下载完成的下载项中
			mAllCompletedTask.put(id, task);
			this.notifyRunningTaskChanged();
			// 更新数据库
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ContentValues values = new ContentValues();
					values.put("download_state",
							String.valueOf(DownloadState.SUCCESS));
					// State, final byte count and saved path are sent in one update call rather
					// than three separate ones.
					values.put("range",
							task.getRange());
					values.put("path",
							task.getSavePath());
					mContentResolver.update(mUri, values, "id=?",
							new String[] { id });
				}

			});
		}
	}

	/**
	 * 添加下载任务状态改变监听器
	 */
	public void addRunningTaskChangeListener(IRunningTaskChangeListener listener) {
		// Duplicate registrations are ignored, so each listener is called once per change.
		if (!mRunningTaskChangeListeners.contains(listener)) {
			mRunningTaskChangeListeners.add(listener);
		}
	}

	/**
	 * 移除下载任务状态改变监听器
	 */
	public void removeRunningTaskChangeListener(
			IRunningTaskChangeListener listener) {
		if (mRunningTaskChangeListeners.contains(listener)) {
			mRunningTaskChangeListeners.remove(listener);
		}
	}

	/**
	 * 状态改变，通知这些订阅此监听的对象
	 */
	protected void notifyRunningTaskChanged() {
		// Listeners run synchronously on the thread that changed the map and receive the
		// running-map size, for example 2 after one of three running tasks completes.
		final int size = mRunningTaskChangeListeners.size();
		for (int i = 0; i < size; i++) {
			mRunningTaskChangeListeners.get(i).onRunningTaskChange(
					mAllRunningTask.size());
		}
	}

	/**
	 * 清空所有任务和监听
	 */
	public void clear() {
		// Only the in-memory state is dropped; stored rows and the background thread are left as
		// they are.
		mAllCompletedTask.clear();
		mAllRunningTask.clear();
		mRunningTaskChangeListeners.clear();
	}
}
