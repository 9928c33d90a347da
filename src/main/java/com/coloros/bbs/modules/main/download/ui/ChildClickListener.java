package com.coloros.bbs.modules.main.download.ui;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on a finished download opens its file; on one in progress it pauses (option 0) or continues it (option 1). */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
	private final DownloadListActivity activity;

	ChildClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		DownloadInfo item = activity.downloadGroups.get(groupPosition).get(childPosition);
		if (item.status == 8) {
			activity.openDownload(item);
		} else if (item.status == 1 || item.status == 2) {
			activity.handleGroupOptions(0, item.id);
		} else {
			activity.handleGroupOptions(1, item.id);
		}
		return true;
	}
}
