/*
 * Shows one notification per download in a custom progress layout: startNotification builds the
 * views, click intent and notification and posts them, and the later update, success and cancel
 * calls change the same views and repost under the same id. startNotification must therefore run
 * first, since the other methods use the views, notification and id it sets.
 */
package com.torrifen.downloader;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.torrifen.browser.filemanager.FileManagerActivity;
import com.torrifen.browser.utils.Util;

import lordera.torrifen.speed.R;

public class DownloadNotification {
	
	private Context mContext;
	private RemoteViews mRemoteViews;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private int mNotifyId;
	private PendingIntent mPendingIntent;

	public DownloadNotification(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startNotification(DownloadInfo info) {
		String id = info.getId();
		String fileName = info.getName();
		int progress = 0;
		Intent intent = null;
		int type = 0;
		if (info instanceof DownloadInfo) {
			type = 0;
			intent = new Intent(mContext, FileManagerActivity.class);
		} 
		// The id's hash code serves as both notification id and PendingIntent request code, so
		// each download keeps its own entry; two ids with equal hash codes would share one.
		mNotifyId = id.hashCode();
		intent.setAction("juwan.download.notification");
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("notifyId", mNotifyId);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
		// request code instead of keeping the old ones.
		mPendingIntent = PendingIntent.getActivity(mContext, mNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 通知栏自定义显示视图
		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_download_progress);
		// 设置自定义控件
		mRemoteViews.setImageViewResource(R.id.iv_icon, com.selvevia.R.mipmap.ic_launcher);
		mRemoteViews.setTextViewText(R.id.tv_title, fileName);
		mRemoteViews.setTextViewText(R.id.tv_state, mContext.getText(R.string.downloading));
        mRemoteViews.setTextViewText(R.id.tv_percent, Util.percent(progress));
		mRemoteViews.setProgressBar(R.id.download_progress, 100, progress, false);
		// API Level 11
		if (Build.VERSION.SDK_INT > 10) {
			Notification.Builder builder = new Notification.Builder(mContext);
			builder.setContentTitle(fileName).setSmallIcon(com.selvevia.R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setContent(mRemoteViews).setContentIntent(mPendingIntent);
			mNotification = builder.getNotification();
		} else {
			mNotification = new Notification();
			mNotification.icon = com.selvevia.R.mipmap.ic_launcher;
			mNotification.tickerText = fileName;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = mRemoteViews;
			mNotification.contentIntent = mPendingIntent;
		}
		mNotificationManager.notify(mNotifyId, mNotification);
	}

	public void updateNotification(int progress) {
		mRemoteViews.setTextViewText(R.id.tv_percent, Util.percent(progress));
		mRemoteViews.setProgressBar(R.id.download_progress, 100, progress, false);
		// Posting again with the same id replaces the shown notification; progress is a percent
		// from 0 to 100 to match the bar maximum.
		mNotificationManager.notify(mNotifyId, mNotification);
	}
	
	public void NotificationSuccess(String fileName) {
		// INVISIBLE hides the bar and percent text but keeps their space in the layout.
		mRemoteViews.setViewVisibility(R.id.download_progress, View.INVISIBLE);
		mRemoteViews.setViewVisibility(R.id.tv_percent, View.INVISIBLE);
		mRemoteViews.setTextViewText(R.id.tv_state, mContext.getText(R.string.download_success));
		mNotificationManager.notify(mNotifyId, mNotification);
	}
	
	/**
	 * Before startNotification has run, mNotifyId is still 0.
	 */
	public void cancelNotification() {
		mNotificationManager.cancel(mNotifyId);
	}


}
