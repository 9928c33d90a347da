package com.coloros.bbs.modules.main.download.ui;

import android.widget.ExpandableListView;

/** Scrolls the list back to its top: a jump to the given row when it is further down, then a smooth scroll of the given duration (ms). */
public class ScrollAnimator {
	private final ExpandableListView listView;
	private final int jumpRows;
	private final int duration;

	public ScrollAnimator(ExpandableListView listView, int jumpRows, int duration) {
		this.listView = listView;
		this.jumpRows = jumpRows;
		this.duration = duration;
	}

	public void start() {
		if (listView.getFirstVisiblePosition() > jumpRows) {
			listView.setSelection(jumpRows);
		}
		listView.smoothScrollToPositionFromTop(0, 0, duration);
	}
}
