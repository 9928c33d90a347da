/*
 * Callbacks of the upgrade download that UpgradeManager.startDownload hands to
 * UpgradeDownloadService, from start to failure or finished file.
 */
package com.oppo.upgrade;

import com.oppo.upgrade.model.UpgradeInfo;

import java.io.File;

public interface IUpgradeDownloadListener {

	void onStartDownload();

	void onUpdateDownloadProgress(int percent, long currentSize);

	void onPauseDownload();

	void onUpgradeCancel(UpgradeInfo upgradeInfo);

	void onDownloadFail(int errorCode);

	void onDownloadSuccess(File file);
}
