package com.coloros.bbs.modules.main.download.ui;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

/** The groups stay open; a tap on the header of the downloads in progress offers to manage them all. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final DownloadListActivity activity;

	GroupClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		List<DownloadInfo> items = activity.downloadGroups.get(groupPosition);
		if (groupPosition == 0 && !items.isEmpty()) {
			long[] ids = new long[items.size()];
			for (int ii = 0; ii < ids.length; ++ii) {
				ids[ii] = items.get(ii).id;
			}
			activity.showGroupManageDialog(ids);
		}
		return true;
	}
}
