/*
 * Closes the download list's open row whenever the list starts to move.
 */
package com.coloros.bbs.modules.main.download.ui;

import android.widget.AbsListView;

/** A scroll of the download list closes the open row. */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final DownloadListActivity activity;

	ListScrollListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolls and flings both pass, so the row closes once as motion begins.
		if (scrollState != SCROLL_STATE_IDLE) {
			activity.groupAdapter.closeOpenItem(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
