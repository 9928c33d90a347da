/*
 * Receives the upgrade SDK's check callbacks for UpgradeMonitorService and acts on a found version
 * according to the check type. It then passes each callback on, unchanged, to the service's static
 * upgrade listener if one is set. Its notification id is shared with DownloadProgressListener, so
 * download notifications replace the offer.
 */
package com.coloros.bbs.common.upgrade;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.oppo.upgrade.ICheckUpgradeListener;
import com.oppo.upgrade.UpgradeManager;
import com.oppo.upgrade.model.UpgradeInfo;

/**
 * UpgradeMonitorService's check results, also handed to the listener set with setUpgradeListener.
 * A new version found by the check command (type 1) is offered in a notification whose tap starts
 * the download command; the download command's own check (type 0) downloads it at once.
 */
class UpgradeStatusListener implements ICheckUpgradeListener {
	static final int NOTIFICATION_ID = 20060;

	private final UpgradeMonitorService service;

	UpgradeStatusListener(UpgradeMonitorService service) {
		this.service = service;
	}

	@Override
	public void onStartCheck(int checkType) {
		if (UpgradeMonitorService.upgradeListener != null) {
			UpgradeMonitorService.upgradeListener.onStartCheck(checkType);
		}
	}

	@Override
	public void onCompleteCheck(int checkType, boolean hasNewVersion, UpgradeInfo upgradeInfo) {
		// Type 0 starts the download with no prompt. When no new version is found, neither branch
		// runs, so nothing is shown.
		if (hasNewVersion && checkType == 0) {
			UpgradeManager.getInstance(service).startDownload();
		} else if (hasNewVersion) {
			Intent download = new Intent(service, UpgradeMonitorService.class);
			// When tapped, command 12 with the app folder starts the download, and setAutoCancel
			// removes the offer at that tap.
			download.putExtra("extra.cmd", 12);
			download.putExtra("extra.file", AppConstants.APP_DIR);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
					.setContentTitle(service.getString(R.string.upgrade_notify_upgrade_label))
					.setContentText(service.getString(R.string.upgrade_version, upgradeInfo.versionName))
					.setSmallIcon(R.drawable.upgrade_notif_update).setAutoCancel(true)
					.setContentIntent(PendingIntent.getService(service, 12, download,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			service.notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
		// The listener hears the result only after the download or notification has been started,
		// whatever the outcome.
		if (UpgradeMonitorService.upgradeListener != null) {
			UpgradeMonitorService.upgradeListener.onCompleteCheck(checkType, hasNewVersion, upgradeInfo);
		}
	}

	@Override
	public void onCheckError(int checkType, int errorCode) {
		if (UpgradeMonitorService.upgradeListener != null) {
			UpgradeMonitorService.upgradeListener.onCheckError(checkType, errorCode);
		}
	}
}
