package com.oppo.upgrade.model;

import android.text.TextUtils;

public class UpgradeInfo {

	public int versionCode;
	public String versionName;
	public String apkUrl;
	public String upgradeComment;
	public int upgradeFlag;
	public long apkFileSize;
	public String apkFileMD5;

	public long patchSize;
	public String patchUrl;
	public String patchMD5;

	/**
	 * The size that will be downloaded: the patch when one is offered, otherwise the whole APK.
	 */
	public long getDownloadFileSize() {
		if (patchSize > 0 && !TextUtils.isEmpty(patchUrl)) {
			return patchSize;
		}
		return apkFileSize;
	}
}
