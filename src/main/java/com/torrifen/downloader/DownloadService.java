/*
 * Hosts a single Downloader for the app and hands it out through a local binder.
 */
package com.torrifen.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torrifen.utils.Trace;

public class DownloadService extends Service {
	private static final String logTag = "DownloadService:";
	protected Downloader mDownloader;
	private ServiceBinder mBinder;

	@Override
	public void onCreate() {
		super.onCreate();
		Trace.i(logTag, "onCreate");
		mBinder = new ServiceBinder();
		mDownloader = new Downloader();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Trace.i(logTag, "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * A plain Binder subclass, so clients in the same process cast the IBinder to it and share the
	 * service's Downloader.
	 */
	public class ServiceBinder extends Binder {
		public Downloader getDownloader() {
			return DownloadService.this.mDownloader;
		}
	}
}
