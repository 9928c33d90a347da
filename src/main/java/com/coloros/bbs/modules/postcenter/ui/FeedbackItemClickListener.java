package com.coloros.bbs.modules.postcenter.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.coloros.bbs.modules.bean.BuglistBean;

/** A tap on a report of the feedback list opens its thread; the loading row opens nothing. */
class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
	private final FeedbackActivity activity;

	FeedbackItemClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (activity.feedbackAdapter.getItems() != null && index >= 0 && index < activity.feedbackAdapter.getItems().size()) {
			BuglistBean item = activity.feedbackAdapter.getItems().get(index);
			activity.openPostDetail(item.getTid(), item.getSubject());
		}
	}
}
