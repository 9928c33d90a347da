package com.coloros.bbs.modules.postcenter.ui;

import android.widget.AbsListView;

/** Scrolling the thread page by hand returns the input bar to its idle state. */
class PostScrollListener implements AbsListView.OnScrollListener {
	private final PostDetailActivity activity;

	PostScrollListener(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			activity.switchInputMode(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
