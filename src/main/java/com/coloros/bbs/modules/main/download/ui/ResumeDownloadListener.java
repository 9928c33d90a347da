package com.coloros.bbs.modules.main.download.ui;

import android.content.DialogInterface;

/** The positive button of the mobile-data warning: runs the option after all. */
class ResumeDownloadListener implements DialogInterface.OnClickListener {
	private final DownloadListActivity activity;
	private final long[] ids;
	private final int option;

	ResumeDownloadListener(DownloadListActivity activity, long[] ids, int option) {
		this.activity = activity;
		this.ids = ids;
		this.option = option;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleDownloads(option, ids);
	}
}
