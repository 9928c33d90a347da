package com.coloros.bbs.modules.postcenter.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * FeedbackActivity's list messages: 0 after every list answer closes the pull-to-refresh header;
 * the list's loading row (BuglistAdapter.LOAD_MORE) asks for the next page, once until that page's
 * answer arrives.
 */
class FeedbackHandler extends Handler {
	private final WeakReference<FeedbackActivity> activityRef;
	private boolean loadingMore = false;

	FeedbackHandler(FeedbackActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<FeedbackActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		FeedbackActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		if (msg.what == 0) {
			loadingMore = false;
			activity.feedbackListView.onRefreshComplete();
		} else if (msg.what == BuglistAdapter.LOAD_MORE && !loadingMore) {
			loadingMore = true;
			activity.onPullUpToRefresh(activity.feedbackListView);
		}
	}
}
