package com.coloros.bbs.modules.main.download.ui;

import android.content.DialogInterface;

/** The group dialog's items (group_manage): pause all (option 0), continue all (1), delete all (3). */
class GroupManageListener implements DialogInterface.OnClickListener {
	private static final int[] OPTIONS = {0, 1, 3};
	private final DownloadListActivity activity;
	private final long[] ids;

	GroupManageListener(DownloadListActivity activity, long[] ids) {
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleGroupOptions(OPTIONS[which], ids);
	}
}
