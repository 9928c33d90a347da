/*
 * Stores the state of an app upgrade in a single private SharedPreferences file: the announced new
 * version, its full-APK and patch download details, download progress, and reminder timestamps.
 * Every key is the value from Util.getPackageName(context) followed by a fixed suffix, so several
 * callers with different prefixes can share one file without colliding. The UpgradeInfo fields are
 * written together by saveUpgradeInfo and read back by getUpgradeInfo. removeOldUpgradeInfo drops
 * part of that record, and clear wipes the whole file. Every write goes through commit(), so it
 * finishes on the calling thread before the method returns.
 */
package com.oppo.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.oppo.upgrade.model.UpgradeInfo;

public class PrefUtil {
	/**
	 * Cached process-wide after the first successful lookup, so every later call reuses this
	 * instance whatever Context it is given.
	 */
	private static SharedPreferences sPref;
	
	public static final String DEFAULT_ACCOUNT = "anonymous@upgrade.example";
	
	/**
	 * The constants below are key suffixes, not full keys; each is appended to the package-name
	 * prefix at every use.
	 */
	private static final String P_APP_DIR = ".upgrade.app.dir";
	private static final String P_REMIND_TIME = ".upgrade.remind.time";
	private static final String NEW_VERSION_CODE = ".new.version.code";
	private static final String NEW_VERSION_NAME = ".new.version.name";
	private static final String NEW_DOWNLOAD_URL = ".new.download.url";
	private static final String NEW_UPGRADE_FLAG = ".new.upgrade.flag";
	private static final String NEW_UPGRADE_COMMENT = ".new.upgrade.comment";
	private static final String NEW_UPGRADE_FILEMD5 = ".new.upgrade.filemd5";

	private static final String NEW_UPGRADE_PATCH_FILE_SIZE = ".new.upgrade.patch.file.size";
	private static final String NEW_UPGRADE_PATCH_FILE_URL = ".new.upgrade.patch.file.url";
	private static final String NEW_UPGRADE_PATCH_FILEMD5 = ".new.upgrade.patch.filemd5";

	private static final String NEW_UPGRADE_APK_FILE_SIZE = ".new.upgrade.apk.file.size";
	private static final String P_LAST_NOTICE_TIME = ".upgrade.last.noitce.time";
	
	/**
	 * File name passed to getSharedPreferences; every constant above ends up as a key inside this
	 * one file.
	 */
	private static final String SHARED_PREFERENCES_NAME_UPDATE = "upgrade_pref";
	
	private static final String U_DOWNLOAD_PROGRESS = ".upgrade.download.progress";
	private static final String U_DOWNLOAD_STATUS = ".upgrade.download.status";
	private static final String U_DOWNLOAD_SIZE = ".upgrade.download.size";
	private static final String U_DOWNLOAD_FILE_SIZE = ".upgrade.download.file.size";

	
	/**
	 * Removes every key in the file, including keys written under other package-name prefixes, not
	 * only those of the calling app.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Resolves the file through the application context rather than the given one, so the cached
	 * instance does not hold on to an Activity or Service. The first call with a non-null context
	 * fixes the instance. Until then it returns null, including when the application context
	 * itself is null.
	 */
	private static SharedPreferences getUpdateSharedPreferences(Context context) {
		if (sPref == null && context != null) {
			Context appContext = context.getApplicationContext();
			if (appContext != null) {
				sPref = appContext.getSharedPreferences(SHARED_PREFERENCES_NAME_UPDATE, Context.MODE_PRIVATE);
			}
		}
		return sPref;
	}
	
	/**
	 * Writes and commits synchronously; the boolean result of commit() is not checked, so a failed
	 * write is silent.
	 */
	private static void putIntValue(Context context, String key, int value) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		sp.edit().putInt(key, value).commit();
	}

	private static int getIntValue(Context context, String key, int defValue) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		return sp.getInt(key, defValue);
	}
	
	/**
	 * A null or empty value is skipped entirely, so the key keeps whatever it held before. To
	 * really empty a field, callers must use removeValue instead.
	 */
	private static void putStringValue(Context context, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			SharedPreferences sp = getUpdateSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	private static String getStringValue(Context context, String key, String defValue) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		return sp.getString(key, defValue);
	}
	
	private static void putLongValue(Context context, String key, long value) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		sp.edit().putLong(key, value).commit();
	}

	private static long getLongValue(Context context, String key, long defValue) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		return sp.getLong(key, defValue);
	}
	
	private static void removeValue(Context context, String key) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(key).commit();
	}
	
	/**
	 * A null upgradeInfo does nothing. The int and long fields always overwrite, but string fields
	 * that are null or empty leave the earlier stored text in place because putStringValue skips
	 * them. Each setter commits on its own, so ten separate writes happen rather than one atomic
	 * batch.
	 */
	public static void saveUpgradeInfo(Context context, UpgradeInfo upgradeInfo) {
		if(upgradeInfo != null) {
			setUpgradeFlag(context, upgradeInfo.upgradeFlag);
			setNewVersionCode(context, upgradeInfo.versionCode);
			setNewVersionName(context, upgradeInfo.versionName);
			setNewDownloadUrl(context, upgradeInfo.apkUrl);
			setUpgradeComment(context, upgradeInfo.upgradeComment);
			setFileMD5(context, upgradeInfo.apkFileMD5);
			
			setPatchFileSize(context, upgradeInfo.patchSize);
			setNewApkFileSize(context, upgradeInfo.apkFileSize);
			setPatchFileUrl(context, upgradeInfo.patchUrl);
			setPatchFileMD5(context, upgradeInfo.patchMD5);
		}
	}
	
	/**
	 * Always returns a new object, never null, even when nothing was saved. Missing fields get
	 * these defaults: flag 0, version code taken from the installed package, apkUrl null, and
	 * empty strings for the other text fields. Both sizes default to 0.
	 */
	public static UpgradeInfo getUpgradeInfo(Context context) {
		UpgradeInfo info = new UpgradeInfo();
		info.upgradeFlag = getUpgradeFlag(context);
		info.versionCode = getNewVersionCode(context);
		info.versionName = getNewVersionName(context);
		info.apkUrl = getNewDownloadUrl(context);
		info.upgradeComment = getUpgradeComment(context);
		info.apkFileMD5 = getFileMD5(context);
		
		info.patchSize = getPatchFileSize(context);
		info.apkFileSize = getNewApkFileSize(context);
		info.patchUrl = getPatchFileUrl(context);
		info.patchMD5 = getPatchFileMD5(context);
		
		return info;
	}
	
	/**
	 * Example: if Util.getPackageName returns com.example.app, the key stored is
	 * com.example.app.new.version.code.
	 */
	public static void setNewVersionCode(Context context, int newVersionCode) {
		putIntValue(context, Util.getPackageName(context) + NEW_VERSION_CODE, newVersionCode);
	}
	
	/**
	 * Uses the installed app's own versionCode as the default, so with nothing stored the "new"
	 * version equals the current one. The installed version is looked up through
	 * context.getPackageName(), while the stored key is built from Util.getPackageName. If the
	 * package lookup throws NameNotFoundException, the default stays 0.
	 */
	public static int getNewVersionCode(Context context) {
		int versionCode = 0;
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			if (pm != null) {
				versionCode = pm.getPackageInfo(
						context.getPackageName(), 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return getIntValue(context, Util.getPackageName(context) + NEW_VERSION_CODE, versionCode);
	}
	
	public static void removeNewVersionCode(Context context) {
		removeValue(context, Util.getPackageName(context) + NEW_VERSION_CODE);
	}
	
	/**
	 * The emptiness check repeats the one in putStringValue; either way an empty name leaves the
	 * old name stored.
	 */
	public static void setNewVersionName(Context context, String newVersionName) {
		if (!TextUtils.isEmpty(newVersionName)) {
			putStringValue(context, Util.getPackageName(context) + NEW_VERSION_NAME, newVersionName);
		}
	}
	
	public static String getNewVersionName(Context context) {
		return getStringValue(context, Util.getPackageName(context) + NEW_VERSION_NAME, "");
	}
	
	public static void setNewDownloadUrl(Context context, String newDownloadUrl) {
		if (!TextUtils.isEmpty(newDownloadUrl)) {
			putStringValue(context, Util.getPackageName(context) + NEW_DOWNLOAD_URL, newDownloadUrl);
		}
	}
	
	/**
	 * Defaults to null rather than "", unlike the version name, so callers must null-check the
	 * URL.
	 */
	public static String getNewDownloadUrl(Context context) {
		return getStringValue(context, Util.getPackageName(context) + NEW_DOWNLOAD_URL, null);
	}
	
	public static void setUpgradeFlag(Context context, int upgradeFlag) {
		putIntValue(context, Util.getPackageName(context) + NEW_UPGRADE_FLAG, upgradeFlag);
	}
	
	public static int getUpgradeFlag(Context context) {
		return getIntValue(context, Util.getPackageName(context) + NEW_UPGRADE_FLAG, 0);
	}	

	public static void setUpgradeComment(Context context, String upgradeComment) {
		String value = upgradeComment;
		if (TextUtils.isEmpty(upgradeComment)) {
			value = "";
		}
		putStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_COMMENT, value);
	}
	
	public static String getUpgradeComment(Context context) {
		return getStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_COMMENT, "");
	}	
	
	/**
	 * Status, size and progress are kept as strings. Their defaults are "-1" for status and "0"
	 * for the others, which are returned when the key is absent.
	 */
	public static String getDownloadStatus(Context context) {
		return getStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_STATUS, "-1");
	}
	
	public static void setDownloadStatus(Context context, String status) {
		putStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_STATUS, status);
	}
	
	/**
	 * Deletes the key, so the next getDownloadStatus returns the "-1" default again. Passing an
	 * empty string to setDownloadStatus would not clear it.
	 */
	public static void removeDownloadStatus(Context context) {
		removeValue(context, Util.getPackageName(context) + U_DOWNLOAD_STATUS);
	}
	
	public static String getDownloadSize(Context context) {
		return getStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_SIZE, "0");
	}
	
	public static void setDownloadSize(Context context, String downloadSize) {
		putStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_SIZE, downloadSize);		
	}
	
	public static String getDownloadFileSize(Context context) {
		return getStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_FILE_SIZE, "0");
	}
	
	public static void removeDownloadFileSize(Context context) {
		removeValue(context, Util.getPackageName(context) + U_DOWNLOAD_FILE_SIZE);
	}
	
	public static void setDownloadFileSize(Context context, String filesize) {
		putStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_FILE_SIZE, filesize);
	}
	
	public static String getDownloadProgress(Context context) {
		return getStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_PROGRESS, "0");
	}
	
	public static void setDownloadProgress(Context context, String progress) {
		putStringValue(context, Util.getPackageName(context) + U_DOWNLOAD_PROGRESS, progress);
	}	
	public static void removeDownloadProgress(Context context) {
		removeValue(context, Util.getPackageName(context) + U_DOWNLOAD_PROGRESS);
	}
	/**
	 * Remind time defaults to "0" when unset, while the last notice time below defaults to null.
	 */
	public static void setRemindTime(Context context, String time) {
		putStringValue(context, Util.getPackageName(context) + P_REMIND_TIME, time);
	}
	
	public static String getRemindTime(Context context) {
		return getStringValue(context, Util.getPackageName(context) + P_REMIND_TIME, "0");
	}
	public static void setLastNoticeTime(Context context, String time) {
		putStringValue(context, Util.getPackageName(context) + P_LAST_NOTICE_TIME, time);
	}
	
	public static String getLastNoticeTime(Context context) {
		return getStringValue(context, Util.getPackageName(context) + P_LAST_NOTICE_TIME, null);
	}	
	/**
	 * Returns null when no directory has been saved yet.
	 */
	public static String getAppDir(Context context) {
		return getStringValue(context, Util.getPackageName(context) + P_APP_DIR, null);
	}
	
	public static void setAppDir(Context context, String appDir) {
		putStringValue(context, Util.getPackageName(context) + P_APP_DIR, appDir);
	}	
	
	public static void setFileMD5(Context context, String md5) {
		putStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_FILEMD5, md5);
	}
	
	/**
	 * The APK checksum defaults to "", as does the patch checksum further down.
	 */
	public static String getFileMD5(Context context) {
		return getStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_FILEMD5, "");
	}
	
	public static void removeFileMD5(Context context) {
		removeValue(context, Util.getPackageName(context) + NEW_UPGRADE_FILEMD5);
	}
	
	public static void setPatchFileMD5(Context context, String fileMD5) {
		putStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILEMD5, fileMD5);
	}
	
	public static String getPatchFileMD5(Context context) {
		return getStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILEMD5, "");
	}
	
	public static void removePatchFileMD5(Context context) {
		removeValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILEMD5);
	}

	public static void setPatchFileUrl(Context context, String fileUrl) {
		putStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_URL, fileUrl);
	}
	
	public static String getPatchFileUrl(Context context) {
		return getStringValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_URL, "");
	}
	
	public static void removePatchFileUrl(Context context) {
		removeValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_URL);
	}
	
	/**
	 * Sizes are stored as longs, so files larger than 2 GB fit, and they default to 0 when unset.
	 */
	public static void setPatchFileSize(Context context, long fileSize) {
		putLongValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_SIZE, fileSize);
	}
	
	public static long getPatchFileSize(Context context) {
		return getLongValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_SIZE, 0);
	}
	
	public static void removePatchFileSize(Context context) {
		removeValue(context, Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_SIZE);
	}

	public static void setNewApkFileSize(Context context, long newApkFileSize) {
		putLongValue(context, Util.getPackageName(context) + NEW_UPGRADE_APK_FILE_SIZE, newApkFileSize);
	}

	public static long getNewApkFileSize(Context context) {
		return getLongValue(context, Util.getPackageName(context) + NEW_UPGRADE_APK_FILE_SIZE, 0);
	}
	
	public static void removeNewApkFileSize(Context context) {
		removeValue(context, Util.getPackageName(context) + NEW_UPGRADE_APK_FILE_SIZE);
	}
	
	/**
	 * Applies nine removals through one editor and a single commit, so they land together. It
	 * clears download progress, status and file size, the APK checksum and size, all patch fields,
	 * and the stored version code, which makes getNewVersionCode fall back to the installed
	 * version. The version name, download URL, flag, comment, download size, remind and notice
	 * times and app dir are kept.
	 */
	public static void removeOldUpgradeInfo(Context context) {
		SharedPreferences sp = getUpdateSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(Util.getPackageName(context) + U_DOWNLOAD_FILE_SIZE);
		edit.remove(Util.getPackageName(context) + U_DOWNLOAD_PROGRESS);
		edit.remove(Util.getPackageName(context) + U_DOWNLOAD_STATUS);
		edit.remove(Util.getPackageName(context) + NEW_UPGRADE_FILEMD5);
		
		edit.remove(Util.getPackageName(context) + NEW_UPGRADE_APK_FILE_SIZE);
		edit.remove(Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_URL);
		edit.remove(Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILE_SIZE);
		edit.remove(Util.getPackageName(context) + NEW_UPGRADE_PATCH_FILEMD5);
		
		edit.remove(Util.getPackageName(context) + NEW_VERSION_CODE);

		edit.commit();
	}
}
