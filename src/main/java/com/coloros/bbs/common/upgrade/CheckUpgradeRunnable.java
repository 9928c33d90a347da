package com.coloros.bbs.common.upgrade;

import com.coloros.bbs.common.constant.AppConstants;
import com.oppo.upgrade.UpgradeManager;

import java.io.File;

/**
 * Command 10 of UpgradeMonitorService, on the main thread: asks the upgrade server for a new
 * version (check type 1; a newer one is offered in a notification), downloads going to the app's
 * folder.
 */
class CheckUpgradeRunnable implements Runnable {
	private final UpgradeMonitorService service;

	CheckUpgradeRunnable(UpgradeMonitorService service) {
		this.service = service;
	}

	@Override
	public void run() {
		UpgradeManager.getInstance(service).checkUpgrade(1, new File(AppConstants.APP_DIR));
	}
}
