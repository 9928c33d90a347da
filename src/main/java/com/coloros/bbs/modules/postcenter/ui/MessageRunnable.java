package com.coloros.bbs.modules.postcenter.ui;

import android.widget.Toast;

/**
 * Shows one message of the upload service as a toast; posted to the main looper.
 */
public class MessageRunnable implements Runnable {
	private final PostUploadService service;
	private final String message;

	public MessageRunnable(PostUploadService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
	}
}
