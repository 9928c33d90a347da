package com.coloros.bbs.modules.main;

import com.coloros.bbs.common.view.DownloadState;

/**
 * Binds DownloadActivity's lists again, and comes back every two seconds while something is
 * downloading.
 */
class RefreshTask implements Runnable {
	private final DownloadActivity activity;

	RefreshTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bindListView();
		if (!DownloadState.downloading.isEmpty()) {
			activity.handler.postDelayed(this, 2000);
		}
	}
}
