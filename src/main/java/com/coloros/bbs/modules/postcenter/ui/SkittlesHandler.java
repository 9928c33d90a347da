package com.coloros.bbs.modules.postcenter.ui;

import android.os.Handler;
import android.os.Message;

/**
 * SkittlesDetailActivity's handler: the adapter's request for the next page of ratings.
 */
class SkittlesHandler extends Handler {
	static final int MSG_LOAD_MORE = 1;

	private final SkittlesDetailActivity activity;

	SkittlesHandler(SkittlesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LOAD_MORE) {
			activity.requestList(false);
		}
	}
}
