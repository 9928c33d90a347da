package com.coloros.bbs.modules.main;

/**
 * The write tab's login prompt: once it is gone (cancelled, or the login screen opened), the next
 * tap on write prompts again, as the me tab's prompt does.
 */
class WriteLoginDialogCallback extends MeLoginDialogCallback {

	WriteLoginDialogCallback(BBSMainActivty activity) {
		super(activity);
	}
}
