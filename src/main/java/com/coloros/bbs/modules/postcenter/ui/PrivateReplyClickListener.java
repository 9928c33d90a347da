package com.coloros.bbs.modules.postcenter.ui;

import android.content.DialogInterface;

/**
 * PostSkittlesActivity's login dialog: a member who cancels it leaves the rating screen.
 */
class PrivateReplyClickListener implements DialogInterface.OnCancelListener {
	private final PostSkittlesActivity activity;

	PrivateReplyClickListener(PostSkittlesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
