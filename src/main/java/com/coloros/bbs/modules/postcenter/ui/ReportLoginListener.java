package com.coloros.bbs.modules.postcenter.ui;

import android.content.DialogInterface;

/**
 * PostReportActivity's login dialog: a member who cancels it leaves the report screen.
 */
class ReportLoginListener implements DialogInterface.OnCancelListener {
	private final PostReportActivity activity;

	ReportLoginListener(PostReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
