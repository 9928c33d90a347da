package com.coloros.bbs.modules.main.download.ui;

import android.content.DialogInterface;

/** The delete dialog's items (delete_array): 0 deletes the downloads, 1 their files as well. */
class DeleteOptionListener implements DialogInterface.OnClickListener {
	private final DownloadListActivity activity;
	private final long[] ids;

	DeleteOptionListener(DownloadListActivity activity, long[] ids) {
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			activity.deleteFiles(ids);
		}
		activity.handleDownloads(3, ids);
	}
}
