package com.coloros.bbs.modules.main.download.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

/** DownloadListActivity's redraws: message 0 draws row arg1 of group 0 again, message 1 the whole list. */
class DownloadUiHandler extends Handler {
	private final DownloadListActivity activity;

	DownloadUiHandler(DownloadListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.updateView();
		} else if (msg.what == 0 && activity.getListView() != null && activity.lifecycleHelper.canRedraw()) {
			// group 0 comes first and is expanded: its row arg1 is below the group's header
			ExpandableListView list = activity.getListView();
			View row = list.getChildAt(msg.arg1 + 1 - list.getFirstVisiblePosition());
			// the download may have left the group since the message was sent
			if (row instanceof DownloadItem && msg.arg1 < activity.groupAdapter.getChildrenCount(0)) {
				activity.groupAdapter.getChildView(0, msg.arg1, false, row, list);
			}
		}
	}
}
