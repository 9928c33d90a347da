/*
 * Builds a file uri from the path that DownloadProgressListener put into the command's extra, and
 * starts the viewer activity from the service.
 */
package com.coloros.bbs.common.upgrade;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Command 13 of UpgradeMonitorService: hands the downloaded APK to the system's package installer.
 */
class InstallRunnable implements Runnable {
	private final UpgradeMonitorService service;
	private final String apkFile;

	InstallRunnable(UpgradeMonitorService service, String apkFile) {
		this.service = service;
		this.apkFile = apkFile;
	}

	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
		service.startActivity(intent);
	}
}
