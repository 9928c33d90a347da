package com.coloros.bbs.modules.postcenter.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * The report type grid: the tapped type is checked and starts the report's message. The first
 * type, checked from the start, starts it until another is tapped.
 */
class ReportTypeClickListener implements AdapterView.OnItemClickListener {
	private final PostReportActivity activity;
	private final PostReportActivity.ReportTypeAdapter adapter;

	ReportTypeClickListener(PostReportActivity activity, PostReportActivity.ReportTypeAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
		select(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select(position);
		adapter.notifyDataSetChanged();
	}

	private void select(int position) {
		adapter.setSelectedIndex(position);
		activity.messagePrefix = "[" + adapter.getItem(position) + "] ";
	}
}
