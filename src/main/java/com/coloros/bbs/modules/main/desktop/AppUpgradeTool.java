/*
 * Runs an in-app upgrade through the upgrade library's UpgradeManager. checkUpgrade registers a
 * check listener and a download listener, then starts the check. A found version opens a dialog
 * that either starts the download or records when the user postponed it. Download progress,
 * failure and success each post a notification under one shared id, so each replaces the one
 * before. On success the downloaded APK is also opened for installation straight away, and isAuto
 * only decides whether a "no new version" result is shown to the user.
 */
package com.coloros.bbs.modules.main.desktop;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.db.PreferencesDB;
import com.oppo.upgrade.ICheckUpgradeListener;
import com.oppo.upgrade.IUpgradeDownloadListener;
import com.oppo.upgrade.UpgradeManager;
import com.oppo.upgrade.model.UpgradeInfo;

import java.io.File;
import java.text.DecimalFormat;

public class AppUpgradeTool {
	public static final String TAG = "AppUpgradeTool";
	
	private Context context;
	/**
	 * When true, a check that finds no new version stays silent; when false, a toast says the app
	 * is already current.
	 */
	private boolean isAuto;
	private UpgradeManager manager;
	private PreferencesDB pref;
	
	public AppUpgradeTool(Context context, boolean isAuto){
		this.context = context;
		this.isAuto = isAuto;
		manager = UpgradeManager.getInstance(context);
		pref = PreferencesDB.getInstance(context);
	}
	
	/**
	 * Both listeners are registered before the check starts, so the check result and any later
	 * download events reach this instance.
	 */
	public void checkUpgrade() {
        // set UpgradeListener
        manager.setCheckUpgradeListener(new CheckListener());
        
        // register downloading listener
        manager.setUpgradeDownloadListener(new DownloadListener());
        
        // 传入的目录用来存放下载的APK
        manager.checkUpgrade(1, new File(AppConstants.APP_DIR));
    }
	
	/**
	 * Converts bytes to megabytes with two decimals, e.g. 5,242,880 bytes gives "5.00M". Below 1
	 * MB the "#.00" pattern drops the leading zero, so 524,288 bytes gives ".50M".
	 */
	private String getFormatSize(long totalSize) {
		double size = totalSize / 1024d / 1024d;
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(size) + "M";
	}
	
	private void showUpgradeDialog(UpgradeInfo upgradeInfo) {
		
		String title = context.getString(R.string.upgrade_notify_upgrade_label);
		String upgradeVersion = context.getString(R.string.upgrade_version, upgradeInfo.versionName);
		String upgradeSize = context.getString(R.string.upgrade_upgrade_size,getFormatSize(upgradeInfo.getDownloadFileSize()));
		String upgradeComment = upgradeInfo.upgradeComment;
		// The dialog body is three lines: version, formatted download size and the release notes.
		String message = upgradeVersion + "\n" + upgradeSize + "\n" + upgradeComment;

		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.upgrade_update_later, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    	// "Later" only stores the current time through setLastCancel; nothing is
                    	// downloaded.
                    	pref.setLastCancel(System.currentTimeMillis());
                    }
                }).setPositiveButton(R.string.upgrade_update_now, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    	// "Now" starts the download, whose progress and result then arrive at
                    	// DownloadListener.
                    	manager.startDownload();
                    }
                }).show();
    }

	/**
	 * Receives the check result; only a positive result shows the dialog, and the start and error
	 * callbacks do nothing.
	 */
	private class CheckListener implements ICheckUpgradeListener {

        public void onStartCheck(int checkType) {
        }

        public void onCompleteCheck(int checkType, boolean hasNewVersion,
                UpgradeInfo upgradeInfo) {
            if (hasNewVersion) {
            	showUpgradeDialog(upgradeInfo);
            } else {
            	if(!isAuto){
            		Toast.makeText(context, R.string.upgrade_update_already, Toast.LENGTH_LONG)
            			.show();
            	}
            }
        }

        public void onCheckError(int checkType, int errorCode) {
        	
        }
    }
	
	private void showDownloadingNotification(int progress) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setContentTitle(context.getString(R.string.upgrade_dialog_force_upgrade_title))
            .setContentText(progress + "%")
            .setSmallIcon(R.drawable.upgrade_notif_update).setTicker(context.getString(R.string.download_start)).setAutoCancel(true);
        
        // A determinate bar with maximum 100, so the percent value maps directly onto it.
        builder.setProgress(100, progress, false);
        
        NotificationManager nm = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        
        // All three download notifications use id 20060, so progress, failure and success
        // overwrite a single entry.
        nm.notify(20060, builder.build());
    }

    private void showDownloadFailNotification(){
    	 // The failure notification stays until dismissed (auto-cancel off) and always shows the
    	 // MD5 error text, whatever error code was reported.
    	 NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
         .setContentTitle(context.getString(R.string.upgrade_fail))
         .setContentText(context.getString(R.string.upgrade_error_md5))
         .setSmallIcon(R.drawable.upgrade_notif_update).setAutoCancel(false);
    	 
    	 NotificationManager nm = (NotificationManager) context
 	            .getSystemService(Context.NOTIFICATION_SERVICE);
    	  	 
    	 nm.notify(20060, builder.build());
    }
    
    private void showDownloadSuccessNotification(File file){
       
       Intent intent = getOpenApkIntent(file);
       // Tapping the success notification fires the same installer intent; FLAG_UPDATE_CURRENT
       // makes an existing matching PendingIntent (request code 0) take this intent's data.
       PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
       NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setContentTitle(context.getString(R.string.upgrade_dialog_force_upgrade_title))
        .setContentText(context.getString(R.string.download_success))
        .setTicker(context.getString(R.string.download_success)).setContentIntent(pIntent).setAutoCancel(false)
        .setSmallIcon(R.drawable.upgrade_notif_update);
  	 
  	   NotificationManager nm = (NotificationManager) context
	            .getSystemService(Context.NOTIFICATION_SERVICE);
  	 
  	  nm.notify(20060, builder.build());
    }
    
    private void openApkFile(File file){
    	Intent intent = getOpenApkIntent(file);
    	
    	context.startActivity(intent);
    }
    
    /**
     * ACTION_VIEW with the APK MIME type asks the system to open the package installer. NEW_TASK
     * is required because context is held only as a Context, and starting an activity from a
     * non-Activity context needs it.
     */
    private Intent getOpenApkIntent(File file){
    	Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        
        return intent;
    }
    
    /**
     * Maps download events to notifications; start, pause and cancel are ignored.
     */
    private class DownloadListener implements IUpgradeDownloadListener {
        
        public void onStartDownload() {
        }

        public void onUpdateDownloadProgress(int percent, long currentSize) {
        	showDownloadingNotification(percent);
        }

        public void onPauseDownload() {

        }

        public void onUpgradeCancel(UpgradeInfo upgradeInfo) {
        	
        }

        public void onDownloadFail(int errorCode) {
        	showDownloadFailNotification();
        }

        public void onDownloadSuccess(File file) {
        	Log.e(TAG, "upgrade download success : " + file.getPath());
        	// The notification is posted first and kept (auto-cancel off), then the installer is
        	// launched immediately.
        	showDownloadSuccessNotification(file);
        	openApkFile(file);
        }
    }
}
