/*
 * Gives callers a handle to the download service: bindService starts and binds it within the app's
 * own package, the connection callback keeps the binder and its Downloader, and startDownload
 * forwards tasks to that Downloader once the connection has arrived.
 */
package com.torrifen.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadInterface {

	private static final String INTENT_DOWNLOAD_SERVICE = "android.intent.action.juwan.market.DownloadService";
	private static DownloadInterface instance;

	public static DownloadInterface getIntance(Context context) {
		if (instance == null) {
			instance = new DownloadInterface(context);
		}
		return instance;
	}

	private Context mContext;
	private boolean mIsBind;
	protected DownloadService.ServiceBinder mBinder;
	protected Downloader mDownloader;
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast only works when the service runs in the same process and returns its
			// ServiceBinder.
			mBinder = (DownloadService.ServiceBinder) service;

			mDownloader = mBinder.getDownloader();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public DownloadInterface(Context context) {
		mContext = context;
	}

	public boolean bindService() {
		Intent service = new Intent(INTENT_DOWNLOAD_SERVICE).setPackage(mContext.getPackageName());
		mContext.startService(service);
		mIsBind = mContext.bindService(service, mServiceConnection,
				Context.BIND_AUTO_CREATE);

		return mIsBind;
	}

	public void unBindService() {
		if (mIsBind)
			mContext.unbindService(mServiceConnection);
	}

	/**
	 * Tasks passed before onServiceConnected has fired are dropped, because mDownloader is still
	 * null until then.
	 */
	public void startDownload(DownloadTask task) {
		if (mDownloader != null) {
			mDownloader.startDownloadTask(task);
		}
	}


}
