/*
 * Callbacks of an upgrade check; each gets back the checkType given to
 * UpgradeManager.checkUpgrade.
 */
package com.oppo.upgrade;

import com.oppo.upgrade.model.UpgradeInfo;

public interface ICheckUpgradeListener {

	void onStartCheck(int checkType);

	void onCompleteCheck(int checkType, boolean hasNewVersion, UpgradeInfo upgradeInfo);

	void onCheckError(int checkType, int errorCode);
}
