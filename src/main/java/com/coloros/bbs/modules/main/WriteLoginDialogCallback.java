package com.coloros.bbs.modules.main;

import android.content.DialogInterface;

/**
 * The write tab's login prompt: once it is gone (cancelled, or the login screen opened), the next
 * tap on write prompts again.
 */
class WriteLoginDialogCallback implements DialogInterface.OnDismissListener {
	private final BBSMainActivty activity;

	WriteLoginDialogCallback(BBSMainActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.mPromptDialog = null;
	}
}
