/*
 * Runs upgrade commands on the IntentService worker thread, one intent at a time. The static
 * helpers pack a command code and an optional APK path into an intent: 10 checks, 12 downloads and
 * 13 installs. onHandleIntent dispatches on that code, and onCreate must already have set up the
 * UpgradeManager and the main-thread handler. Checking and installing are posted to the main
 * looper as runnables. A download is started from the worker thread through UpgradeManager, with
 * the download listener attached first.
 */
package com.coloros.bbs.common.upgrade;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.coloros.bbs.util.Logger;
import com.oppo.upgrade.ICheckUpgradeListener;
import com.oppo.upgrade.IUpgradeDownloadListener;
import com.oppo.upgrade.UpgradeManager;

import java.io.File;

public class UpgradeMonitorService extends IntentService {

    NotificationManager notificationManager;
    /**
     * Static, so the listeners given to the setters below are shared by every instance of the
     * service and outlive any one of them.
     */
    static UpgradeProgressListener progressListener;
    static ICheckUpgradeListener upgradeListener;
    private UpgradeManager upgradeManager;
    Handler handler = null;

    public static void setUpgradeListener(ICheckUpgradeListener listener) {
        upgradeListener = listener;
    }

    public static void setProgressListener(UpgradeProgressListener listener) {
        progressListener = listener;
    }

    public UpgradeMonitorService() {
        super("UpgradeMonitor");
    }

    /**
     * Uses the application context so the started service holds no reference to a caller's
     * activity.
     */
    public static void checkForUpgrade(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        intent.putExtra("extra.cmd", 10);
        context.getApplicationContext().startService(intent);
    }

    public static void startDownload(Context context, String apkFile) {
        Intent intent = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        intent.putExtra("extra.cmd", 12);
        intent.putExtra("extra.file", apkFile);
        context.getApplicationContext().startService(intent);
    }

    public static void startInstall(Context context, String apkFile) {
        Intent intent = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        intent.putExtra("extra.cmd", 13);
        intent.putExtra("extra.file", apkFile);
        context.getApplicationContext().startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        upgradeManager = UpgradeManager.getInstance(getApplicationContext());
        // statusListener is already built here because field initializers run during construction,
        // before onCreate.
        upgradeManager.setCheckUpgradeListener(statusListener);
        handler = new Handler(getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Codes other than 10, 12 and 13 are ignored, including the -1 default for a missing
        // extra.
        int cmd = intent.getIntExtra("extra.cmd", -1);
        switch (cmd) {
            case 10:
                onCheckUpgrade();
                break;
            case 12:
                onDownloadUpgradeFile(intent.getStringExtra("extra.file"));
                break;
            case 13:
                onInstallUpgradeFile(intent.getStringExtra("extra.file"));
                break;
        }
    }

    private void onCheckUpgrade() {
        if (handler != null) {
            handler.post(new CheckUpgradeRunnable(this));
        }
    }

    private void onDownloadUpgradeFile(String apkFile) {
        processUpgradeFile(apkFile, 0);
    }

    private void onInstallUpgradeFile(String apkFile) {
        processUpgradeFile(apkFile, 1);
    }

    /**
     * Action 0 downloads and action 1 installs; other values do nothing. An empty or null path is
     * logged and dropped before a File is made.
     */
    private void processUpgradeFile(String apkFile, int action) {
        if (TextUtils.isEmpty(apkFile)) {
            Logger.log("UpgradeMonitorService", "project root dir file is null !!!");
            return;
        }

        File file = new File(apkFile);
        if (action == 0) {
            upgradeManager.setUpgradeDownloadListener(downloadListener);
            upgradeManager.checkUpgrade(0, file);
        } else if (action == 1) {
            if (handler != null) {
                handler.post(new InstallRunnable(this, apkFile));
            }
        }
    }

    private IUpgradeDownloadListener downloadListener = new DownloadProgressListener(this);

    private ICheckUpgradeListener statusListener = new UpgradeStatusListener(this);

    /**
     * Callback type held in the static progressListener field through setProgressListener.
     */
    public interface UpgradeProgressListener {
        public void
        onUpgradeProgress(int state, int percent, String url, String file,
                          int verCode, boolean isPatch);
    }
}
