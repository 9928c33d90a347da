package com.coloros.bbs.modules.main;

import android.content.DialogInterface;

/**
 * The me tab's login prompt: once it is gone (cancelled, or the login screen opened), the next tap
 * on me prompts again; the shown tab stays, as a logged-out member's me item is not checkable.
 */
class MeLoginDialogCallback implements DialogInterface.OnDismissListener {
	private final BBSMainActivty activity;

	MeLoginDialogCallback(BBSMainActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.mPromptDialog = null;
	}
}
