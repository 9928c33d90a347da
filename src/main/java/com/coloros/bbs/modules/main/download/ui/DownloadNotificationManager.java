package com.coloros.bbs.modules.main.download.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.coloros.bbs.R;

/**
 * The download list's notifications: a download that failed (status 16), or that waits for the
 * network (status 4, reason 2) or for Wi-Fi (reason 3). One per file; a tap opens the download list.
 */
public class DownloadNotificationManager {
	private static final int NOTIFICATION_ID = 16;
	private static DownloadNotificationManager instance;

	public static synchronized DownloadNotificationManager getInstance() {
		if (instance == null) {
			instance = new DownloadNotificationManager();
		}
		return instance;
	}

	public void showNotification(Context context, int status, int reason, String title, String path) {
		int text = status == 16 ? R.string.download_notify_failed
				: reason == 3 ? R.string.download_notify_waiting_wifi : R.string.download_notify_waiting_network;
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, DownloadListActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.to_download_icon)
				.setContentTitle(title)
				.setContentText(context.getString(text))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(path, NOTIFICATION_ID, notification);
	}
}
