/*
 * Runs one background download task inside an Android service, controlled by start intents that
 * carry a command extra. startDownload and pauseDownload build those intents, and onStartCommand
 * either starts a new task or stops the current one and drops it. The task and the listener sit in
 * static fields shared with the static callers, so a listener set before or during a download
 * reaches the running task. onDestroy stops any task and clears its pending messages.
 */
package com.oppo.upgrade.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.oppo.upgrade.IUpgradeDownloadListener;
import com.oppo.upgrade.task.UpgradeDownloadTask;

public class UpgradeDownloadService extends Service {
    
    private static final String EXTRA_KEY_CMD = "extra.key.cmd";
    private static final int CMD_START = 1;
    private static final int CMD_PAUSE = 2;

    /**
     * Static so that isDownloading and setDownloadListener can reach the task without a service
     * instance; volatile so a reference written on one thread is seen by the others.
     */
    static volatile UpgradeDownloadTask mDownloadTask;
    static IUpgradeDownloadListener mDownloadListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent without the extra yields -1, which falls to the default branch and is
            // ignored.
            int cmd = intent.getIntExtra(EXTRA_KEY_CMD, -1);
            switch (cmd) {
            case CMD_START:
                startDownloadTask();
                break;
            case CMD_PAUSE:
                if (mDownloadTask != null) {
                    mDownloadTask.stopDownload();
                    // Clearing the field makes the next start command build a fresh task instead
                    // of checking the stopped one.
                    mDownloadTask = null;
                }
                break;
            default:
                break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void setDownloadListener(IUpgradeDownloadListener listener) {
        mDownloadListener = listener;
        if (mDownloadTask != null) {
            mDownloadTask.setUpgradeDownloadListener(mDownloadListener);
        }
    }

    public static boolean isDownloading() {
        return mDownloadTask != null && mDownloadTask.isDownloading();
    }

    private void startDownloadTask() {
        // A new task is created unless the current one is still downloading and not stopped, so a
        // second start during a download does nothing.
        if (mDownloadTask == null || mDownloadTask.isStoped() || !mDownloadTask.isDownloading()) {
            mDownloadTask = new UpgradeDownloadTask(getApplicationContext());
            mDownloadTask.setUpgradeDownloadListener(mDownloadListener);
            // From Honeycomb on, plain execute runs AsyncTasks one after another on a single
            // thread; the thread pool lets the download run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mDownloadTask.execute();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so all control goes through startService.
        return null;
    }

    public static void startDownload(Context context) {
        Intent startIntent = new Intent(context, UpgradeDownloadService.class);
        startIntent.putExtra(EXTRA_KEY_CMD, CMD_START);
        context.startService(startIntent);
    }

    public static void pauseDownload(Context context) {
        Intent startIntent = new Intent(context, UpgradeDownloadService.class);
        startIntent.putExtra(EXTRA_KEY_CMD, CMD_PAUSE);
        context.startService(startIntent);
    }

    @Override
    public void onDestroy() {
        if (mDownloadTask != null) {
            // This stops the download, removes pending handler messages and drops the reference.
            mDownloadTask.stopDownload();
            mDownloadTask.removeHandlerMsg();
            mDownloadTask = null;
        }
        super.onDestroy();
    }

}
