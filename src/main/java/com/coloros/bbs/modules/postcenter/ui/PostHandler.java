package com.coloros.bbs.modules.postcenter.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * PostDetailActivity's message 101 loads the replies: arg1 1 the first page again (on every
 * resume), arg1 0 the next page (the reply list's loading row).
 */
class PostHandler extends Handler {
	private final WeakReference<PostDetailActivity> activityRef;

	PostHandler(PostDetailActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<PostDetailActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		PostDetailActivity activity = activityRef.get();
		if (activity != null && msg.what == 101) {
			activity.loadComments(msg.arg1 == 1);
		}
	}
}
