package com.oppo.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.oppo.upgrade.model.PhoneInfo;
import com.oppo.upgrade.model.UpgradeInfo;
import com.oppo.upgrade.service.UpgradeDownloadService;
import com.oppo.upgrade.task.CheckUpgradeTask;
import com.oppo.upgrade.task.UploadStatisticsTask;
import com.oppo.upgrade.util.LogUtil;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;

import java.io.File;

/**
 * Entry of the upgrade SDK: checks the server for a new version, keeps what it offers in PrefUtil
 * and downloads it through UpgradeDownloadService.
 */
public class UpgradeManager {

	private static UpgradeManager sInstance;

	private Context mContext;
	private ICheckUpgradeListener mCheckUpgradeListener;
	private IUpgradeDownloadListener mUpgradeDownloadListener;

	private UpgradeManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UpgradeManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UpgradeManager(context);
		}
		return sInstance;
	}

	public void setCheckUpgradeListener(ICheckUpgradeListener listener) {
		mCheckUpgradeListener = listener;
	}

	public void setUpgradeDownloadListener(IUpgradeDownloadListener listener) {
		mUpgradeDownloadListener = listener;
	}

	/**
	 * Runs the check in the background; downloadDir is where startDownload later puts the files.
	 * checkType is handed back unchanged to the listener.
	 */
	public void checkUpgrade(final int checkType, File downloadDir) {
		PrefUtil.setAppDir(mContext, downloadDir.getAbsolutePath());
		new CheckUpgradeTask(mContext, getPhoneInfo(), new CheckUpgradeTask.ICheckListener() {

			public void onCheckStart() {
				if (mCheckUpgradeListener != null) {
					mCheckUpgradeListener.onStartCheck(checkType);
				}
			}

			public void onCheckUpgradeComplete(boolean upgrade, UpgradeInfo upgradeInfo) {
				if (upgrade) {
					// A different version than the one stored drops the download state of the old one.
					if (upgradeInfo.versionCode != PrefUtil.getNewVersionCode(mContext)) {
						PrefUtil.removeOldUpgradeInfo(mContext);
					}
					PrefUtil.saveUpgradeInfo(mContext, upgradeInfo);
				}
				if (mCheckUpgradeListener != null) {
					mCheckUpgradeListener.onCompleteCheck(checkType, upgrade, upgradeInfo);
				}
			}

			public void onCheckError(int error) {
				LogUtil.debugMsg("check upgrade error:" + error);
				if (mCheckUpgradeListener != null) {
					mCheckUpgradeListener.onCheckError(checkType, error);
				}
			}
		}).execute();
	}

	/**
	 * Downloads the version stored by the last check and reports that the user took the upgrade.
	 */
	public void startDownload() {
		UpgradeDownloadService.setDownloadListener(mUpgradeDownloadListener);
		UpgradeDownloadService.startDownload(mContext);
		new UploadStatisticsTask(mContext).execute();
	}

	private PhoneInfo getPhoneInfo() {
		PhoneInfo info = new PhoneInfo();
		info.product_code = Util.getProductCode(mContext);
		try {
			info.version_code = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		info.screen_size = dm.widthPixels + "*" + dm.heightPixels;
		info.platform = Build.HARDWARE;
		info.system_type = Build.VERSION.RELEASE;
		info.rom_version = Build.DISPLAY;
		info.mobile_name = Build.MODEL;
		info.brand = Build.BRAND;
		info.rom_type = Build.TYPE;
		return info;
	}
}
