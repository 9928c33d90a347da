/*
 * Turns the upgrade SDK's download callbacks into notifications under the same id that
 * UpgradeStatusListener uses, so each new notification replaces the previous one. Each callback
 * also goes to the service's static progress listener with its state code, plus the stored
 * download url and version code.
 */
package com.coloros.bbs.common.upgrade;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.coloros.bbs.R;
import com.oppo.upgrade.IUpgradeDownloadListener;
import com.oppo.upgrade.model.UpgradeInfo;
import com.oppo.upgrade.util.PrefUtil;

import java.io.File;

/**
 * UpgradeMonitorService's download: its progress, failure and success in the upgrade
 * notification (success taps into the install command), each step also handed to the progress
 * listener as a state: 0 started, 1 progress, 2 paused, 3 cancelled, 4 failed, 5 downloaded.
 */
class DownloadProgressListener implements IUpgradeDownloadListener {
	private final UpgradeMonitorService service;

	DownloadProgressListener(UpgradeMonitorService service) {
		this.service = service;
	}

	@Override
	public void onStartDownload() {
		// Start, pause and cancel change only the listener's state, not the notification.
		report(0, 0, null);
	}

	@Override
	public void onUpdateDownloadProgress(int percent, long currentSize) {
		// The bar has a maximum of 100 and shows the SDK's percent as a determinate value, so 40
		// fills 40% of the bar.
		notify(new NotificationCompat.Builder(service).setProgress(100, percent, false)
				.setContentTitle(service.getString(R.string.upgrade_dialog_force_upgrade_title))
				.setContentText(percent + "%"));
		report(1, percent, null);
	}

	@Override
	public void onPauseDownload() {
		report(2, 0, null);
	}

	@Override
	public void onUpgradeCancel(UpgradeInfo upgradeInfo) {
		report(3, 0, null);
	}

	@Override
	public void onDownloadFail(int errorCode) {
		notify(new NotificationCompat.Builder(service).setContentTitle(service.getString(R.string.upgrade_fail))
				.setContentText(service.getString(R.string.upgrade_error_md5)));
		report(4, 0, null);
	}

	@Override
	public void onDownloadSuccess(File file) {
		Intent install = new Intent(service, UpgradeMonitorService.class);
		// InstallRunnable runs from command 13 and this file path. Request code 13 keeps this
		// PendingIntent apart from the download one (code 12), and FLAG_UPDATE_CURRENT puts the
		// newest path into it.
		install.putExtra("extra.cmd", 13);
		install.putExtra("extra.file", file.getPath());
		notify(new NotificationCompat.Builder(service)
				.setContentTitle(service.getString(R.string.upgrade_dialog_force_upgrade_title))
				.setContentText(service.getString(R.string.download_success))
				.setContentIntent(PendingIntent.getService(service, 13, install,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
		// Only success reports 100 and a file path; every other state passes 0 and null.
		report(5, 100, file.getPath());
	}

	private void notify(NotificationCompat.Builder builder) {
		// Every notification built here gets this small icon, which Android needs before it will
		// show a notification.
		builder.setSmallIcon(R.drawable.upgrade_notif_update);
		service.notificationManager.notify(UpgradeStatusListener.NOTIFICATION_ID, builder.build());
	}

	/**
	 * The flag says whether the download is a patch to the installed version.
	 */
	private void report(int state, int percent, String file) {
		// This is a static field of the service, so reports go to whichever listener was set last
		// and are dropped when none is set.
		if (UpgradeMonitorService.progressListener != null) {
			UpgradeMonitorService.progressListener.onUpgradeProgress(state, percent,
					PrefUtil.getNewDownloadUrl(service), file, PrefUtil.getNewVersionCode(service),
					!TextUtils.isEmpty(PrefUtil.getPatchFileUrl(service)));
		}
	}
}
