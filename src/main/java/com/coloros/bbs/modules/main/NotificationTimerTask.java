package com.coloros.bbs.modules.main;

import android.os.Handler;
import android.os.Looper;

import com.coloros.bbs.common.api.ApiUrls;

import java.util.TimerTask;

/**
 * The notification timer's check: asks for the member's notification count (request 85) while
 * the member is logged in. The request is sent from the main thread.
 */
class NotificationTimerTask extends TimerTask {
	private final BBSMainActivty activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	NotificationTimerTask(BBSMainActivty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (InitApplication.isLoggedIn() && !activity.isFinishing()) {
					activity.mRequestManager.sendRequest(ApiUrls.NOTIFICATION_COUNT, 85, null);
				}
			}
		});
	}
}
