/*
 * Downloads an upgrade package on a background thread, either a full APK or a patch, and resumes
 * from a byte offset saved in preferences. doInBackground reads the saved status to decide whether
 * to skip the download, retry a pending patch merge, resume, or start over. It then loops over
 * HTTP range requests, writing into a RandomAccessFile and saving size, progress and status as it
 * goes. onPostExecute checks the finished file's MD5 before it reports success. Start and error
 * notices go through a Handler, and a volatile stop flag polled by the read loop ends the
 * transfer.
 */
package com.oppo.upgrade.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nearme.patchtool.UpdatePatchTool;
import com.oppo.upgrade.IUpgradeDownloadListener;
import com.oppo.upgrade.util.LogUtil;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;
import com.oppo.upgrade.util.http.MyHttpClient;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class UpgradeDownloadTask extends AsyncTask<Void, Long, Boolean> {

    /**
     * On resume the saved offset is moved back by this many bytes, so the last kilobyte is fetched
     * again: a saved offset of 5000 becomes a request from byte 3976.
     */
    private static final int BACK_SIZE = 1024;

    /**
     * Message codes for mHandler, which posts start and error notices to the listener from the
     * handler's thread rather than the worker thread.
     */
    private static final int MSG_WHAT_START_DOWNLOAD = 11001;
    private static final int MSG_WHAT_DOWNLOAD_ERROR = 11002;

    public static final int NOTIFY_UPGRADE = 10011;

    private Context mContext;
    /**
     * Listener callbacks are skipped while bStop is set, except onPauseDownload in stopDownload.
     */
    private IUpgradeDownloadListener m_listenerDownload = null;

    // 0: 下载中, 1: 已暂停, 2: 下载完成, 4: 合并patch中
    public int downloadStatus;

    /**
     * Counts caught exceptions over the whole task and is never reset; the post-increment test
     * fails the task on the 32nd exception, when the old value is 31.
     */
    private int retryTime = 0;
    /**
     * Written by stopDownload or onCancelled on the caller's thread and read by the worker loop,
     * hence volatile.
     */
    private volatile boolean bStop = false;
    /**
     * Total bytes expected, taken from Content-Length on a fresh request or from preferences on a
     * resume.
     */
    private long fileSize = 0;
    /**
     * Bytes already in the file, which is also the write offset and the Range start.
     */
    private long downSize = 0;
    private boolean doingRequest = false;
    /**
     * Percent complete, restored here from preferences so the listener shows the saved value
     * before new data arrives; a non-numeric saved string makes parseInt throw.
     */
    private int progress = 0;

    public UpgradeDownloadTask(Context context) {
        mContext = context;
        bStop = false;

        String upgradeProcess = PrefUtil.getDownloadProgress(mContext);
        if (!TextUtils.isEmpty(upgradeProcess)) {
            progress = Integer.parseInt(upgradeProcess);
        }
    }

    public void setUpgradeDownloadListener(IUpgradeDownloadListener listener) {
        m_listenerDownload = listener;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the task.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_START_DOWNLOAD:
                    if (m_listenerDownload != null && bStop == false)
                        m_listenerDownload.onStartDownload();
                    break;
                case MSG_WHAT_DOWNLOAD_ERROR: {
                    if (m_listenerDownload != null && bStop == false) {
                        // The sender must box an Integer into obj, or this cast fails.
                        int errorCode = (Integer) msg.obj;
                        m_listenerDownload.onDownloadFail(errorCode);
                    }
                }
                default:
                    break;
            }
        }

    };

    @Override
    public Boolean doInBackground(Void... params) {
        doingRequest = true;
        File fileDir = new File(Util.getDownloadDir(mContext));
        if (!fileDir.exists()) {
            // If the directory cannot be created, code 23 is sent; the false result also makes
            // onPostExecute report code 20 unless stopped.
            if (!fileDir.mkdirs()) { // 新建文件夹
                // 发送errorcode
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_WHAT_DOWNLOAD_ERROR;
                msg.obj = 23;
                mHandler.sendMessage(msg);
                return false;
            }
        }

        String downUrl = null;
        File file = null;

        // Patch mode uses its own URL and file path, so a patch and a full download keep separate
        // partial files.
        if (Util.isDownloadPatchFile(mContext)) {
            downUrl = PrefUtil.getPatchFileUrl(mContext);
            file = new File(Util.getPatchFileDownloadPath(mContext));
        } else {
            file = new File(Util.getDownloadPath(mContext));
            downUrl = PrefUtil.getNewDownloadUrl(mContext);
        }

        LogUtil.debugMsg("UpgradeDownloadTask path:" + file.getPath());
        // With no usable partial file, the saved state is cleared and downSize stays 0, so the
        // download starts from the beginning.
        if (!file.exists() || file.length() <= 0) {
            PrefUtil.removeDownloadFileSize(mContext);
            PrefUtil.removeDownloadProgress(mContext);
            PrefUtil.removeDownloadStatus(mContext);
        } else {
            // Statuses 0 and 1 resume from the saved size. Status 2 returns early only if the
            // saved sizes and the real length agree. Status 4 retries the merge. Any other value
            // starts from zero.
            int savedStatus = Integer.parseInt(PrefUtil.getDownloadStatus(mContext));
            switch (savedStatus) {
                case 0: {
                    downSize = Long.parseLong(PrefUtil.getDownloadSize(mContext));
                    break;
                }
                case 1: {
                    downloadStatus = 1;
                    downSize = Long.parseLong(PrefUtil.getDownloadSize(mContext));
                    break;
                }
                case 2: {
                    downloadStatus = 2;
                    downSize = Long.parseLong(PrefUtil.getDownloadSize(mContext));
                    fileSize = Long.parseLong(PrefUtil.getDownloadFileSize(mContext));

                    long fileLength = file.length();
                    // For example, saved size 5000, total 5000 and file length 5000 skip the
                    // network; onPostExecute still checks the MD5.
                    if (downSize == fileSize
                            && fileLength == downSize
                            && fileSize > 0) {
                        doingRequest = false;
                        return true;
                    }
                    // Any mismatch throws the saved offset away and downloads again from byte 0.
                    downloadStatus = 0;
                    downSize = 0;
                    break;
                }
                case 4 : {
                    // downloadStatus stays 4 if the MD5 check or the merge fails, so the loop
                    // below sends bytes=0- and downloads the patch again.
                    downloadStatus = 4;
                    String fileMD5 = Util.getMD5(file);
                    String netMD5 = PrefUtil.getPatchFileMD5(mContext);
                    if (fileMD5 != null && fileMD5.equalsIgnoreCase(netMD5)) { // 直接合并文件
                        File newApkFileCompleted = new File(Util.getNewApkFilePath(mContext));
                        newApkFileCompleted = UpdatePatchTool.createPatchedFile(mContext, newApkFileCompleted, file);

                        if (newApkFileCompleted != null && newApkFileCompleted.exists()){
                            // 保存状态为下载完成
                            downloadStatus = 2;
                            PrefUtil.setDownloadStatus(mContext, downloadStatus + "");
                            return true;
                        }
                    }

                    break;
                }
            }
        }

        // Sizes at or below BACK_SIZE reset to 0 instead of going negative.
        if (downSize > BACK_SIZE) {
            downSize -= BACK_SIZE;
        } else {
            downSize = 0;
        }
        // onProgressUpdate ignores this value and reads the progress and downSize fields.
        publishProgress(downSize);
        HttpURLConnection con = null;
        RandomAccessFile raf = null;

        mHandler.sendEmptyMessage(MSG_WHAT_START_DOWNLOAD);

        // Each pass is one connection attempt; success and final failures return, while caught
        // exceptions fall through to an immediate retry.
        while (!bStop) {
            LogUtil.debugMsg("start---------" + retryTime);
            try {
                // Mode "rw" creates the file if needed and keeps existing bytes, so a resume can
                // write after them.
                raf = new RandomAccessFile(file, "rw");
                con = MyHttpClient.getUrlConnecttion(mContext, downUrl);
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                con.setRequestMethod("GET");
                con.setDoInput(true);

                // On a resume the total comes from preferences, because a partial response's
                // length covers only the remainder. A 200 reply means the server sent the whole
                // file, so writing restarts at offset 0.
                if ((downloadStatus == 1 || downloadStatus == 0)
                        && downSize > 0) {
                    String range = "bytes=" + downSize + "-";
                    con.setRequestProperty("RANGE", range);
                    con.connect();
                    fileSize = Long.parseLong(PrefUtil.getDownloadFileSize(mContext));
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        downSize = 0;
                    }
                } else if (downloadStatus != 2) {
                    String range = "bytes=0-";
                    con.setRequestProperty("RANGE", range);
                    con.connect();
                    // getContentLength gives -1 when the length is unknown, and then the task ends
                    // with no retry.
                    if (con.getContentLength() > 0) {
                        fileSize = con.getContentLength();
                        PrefUtil.setDownloadFileSize(mContext, fileSize + "");
                    }

                    if (con.getContentLength() == -1) {
                        return false;
                    }
                }

                // The saved offset already equals the full size, so there is nothing left to read.
                if (fileSize == downSize && fileSize > 0) {
                    downloadStatus = 2;
                    return true;
                }

                // Seeking to downSize puts each byte at its own offset, which keeps the file
                // correct after a restart.
                raf.seek(downSize);
                InputStream is = con.getInputStream();
                byte[] bs = new byte[16 * 1024];
                int len = 0;
                long flagDownSize = 0;
                int flagProrese = 0;
                if (!bStop) {
                    // Status 0 is saved before reading so that an interrupted run resumes through
                    // case 0.
                    downloadStatus = 0;
                    PrefUtil.setDownloadStatus(mContext, downloadStatus + "");
                    while (mContext != null && !bStop && len != -1) {
                        len = is.read(bs);
                        if (len == -1) {
                            break;
                        }
                        if (!bStop) {
                            raf.write(bs, 0, len);
                            downSize += len;
                            // Multiplying before dividing keeps whole-percent precision: 2,500,000
                            // of 10,000,000 bytes gives 25.
                            progress = (int) (downSize * 100 / fileSize);
                            // A checkpoint runs after more than 61,440 bytes or one full percent.
                            // With 16 KB reads that is about every fourth read (65,536 bytes) for
                            // large files.
                            if ((downSize - flagDownSize > 30 * 2 * 1024) || (progress - flagProrese >= 1)) {
                                flagProrese = progress;
                                PrefUtil.setDownloadSize(mContext, downSize + "");
                                flagDownSize = downSize;
                                PrefUtil.setDownloadProgress(mContext, progress + "");
                                LogUtil.debugMsg("------>progress:" + progress + ",downsize=" + downSize + ",len=" + len);
                                publishProgress(downSize);
                            }
                        }
                    }
                    // Set whether the loop hit end of stream or was stopped; a complete download
                    // overwrites it below.
                    downloadStatus = 1;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                publishProgress(downSize);
                // Saves the percent and status 1 but not the size, so a resume starts from the
                // last checkpoint and re-fetches at most one checkpoint interval.
                setDownLoadData();
                // Returns true with status 1, so onPostExecute skips verification and sends no
                // callback.
                if (downloadStatus == 1 && bStop) {// 手动强行取消下载
                    return true;
                }
                if (downSize == fileSize && fileSize > 0) {
                    PrefUtil.setDownloadSize(mContext, downSize + "");

                    // Status 4 is saved before the MD5 check and merge, so an interruption here
                    // retries the merge in case 4 on the next run.
                    if (Util.isDownloadPatchFile(mContext)) { // 判断是否为patch包

                        // 将下载状态设置为合并patch中
                        downloadStatus = 4;
                        PrefUtil.setDownloadStatus(mContext, downloadStatus + "");

                        // 比较md5，合并文件
                        String fileMD5 = Util.getMD5(file);
                        String netMD5 = PrefUtil.getPatchFileMD5(mContext);
                        // The patch file is checked against the patch MD5; the merged APK is
                        // checked against the full-file MD5 later in onPostExecute.
                        if (fileMD5 != null && fileMD5.equalsIgnoreCase(netMD5)) { // 直接合并文件
                            File newApkFileCompleted = new File(Util.getNewApkFilePath(mContext));
                            newApkFileCompleted = UpdatePatchTool.createPatchedFile(mContext, newApkFileCompleted, file);

                            if (newApkFileCompleted == null || !newApkFileCompleted.exists()){
                                return false;
                            }
                        } else { // md5对比有问题
                            return false;
                        }
                    }

                    // 将下载状态设置为下载完成
                    downloadStatus = 2;
                    PrefUtil.setDownloadStatus(mContext, downloadStatus + "");

                    return true;
                }
                // The stream ended before fileSize bytes arrived; status 1 was already saved, and
                // the task ends without a retry.
                return false;
            } catch (SocketTimeoutException e) {
                if (retryTime++ > 30) {
                    e.printStackTrace();
                    doDownFail();
                    return false;
                }
            } catch (SocketException e) {
                if (retryTime++ > 30) {
                    e.printStackTrace();
                    doDownFail();
                    return false;
                }
            } catch (ConnectTimeoutException e) {
                if (retryTime++ > 30) {
                    e.printStackTrace();
                    doDownFail();
                    return false;
                }
            } catch (UnknownHostException e) {
                if (retryTime++ > 30) {
                    e.printStackTrace();
                    doDownFail();
                    return false;
                }
            } catch (Exception e) {
                if (retryTime++ > 30) {
                    e.printStackTrace();
                    doDownFail();
                    return false;
                }
            } finally {
                // Runs after every attempt, including returns, so each retry opens a new file
                // handle and connection.
                try {
                    if (raf != null)
                        raf.close();
                    if (con != null) {
                        try {
                            // Getting the stream again can throw, so it has its own catch and
                            // disconnect still runs.
                            con.getInputStream().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        con.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Reached only when bStop was set between attempts.
        LogUtil.debugMsg("end---------" + retryTime);
        doDownFail();

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        doingRequest = false;
        if (result) {
            // A true result with any status other than 2, such as a manual stop, produces no
            // callback.
            if (downloadStatus == 2) {
                try {
                    File downloadFile;
                    String fileMD5;

                    // For a patch, the merged APK is verified instead of the downloaded patch.
                    if (Util.isDownloadPatchFile(mContext)) { // 判断是否为patch包
                        downloadFile = new File(Util.getNewApkFilePath(mContext));
                        fileMD5 = Util.getMD5(downloadFile);
                    } else {
                        downloadFile = new File(Util.getDownloadPath(mContext));
                        fileMD5 = Util.getMD5(downloadFile);
                    }

                    String netMD5 = PrefUtil.getFileMD5(mContext);
                    LogUtil.debugMsg("fileMd5:" + fileMD5);
                    LogUtil.debugMsg("netMd5:" + netMD5);
                    // netMD5 is the receiver here, so a null stored value throws and the catch
                    // below swallows it with no callback.
                    if (netMD5.equalsIgnoreCase(fileMD5)) {
                        if (m_listenerDownload != null && bStop == false)
                            m_listenerDownload.onDownloadSuccess(downloadFile);
                    } else {
                        // On a mismatch the file is deleted, so the next run finds no file and
                        // clears the saved size state too.
                        downloadFile.delete();
                        PrefUtil.removeDownloadProgress(mContext);
                        PrefUtil.removeDownloadFileSize(mContext);
                        PrefUtil.removeDownloadStatus(mContext);

                        if (m_listenerDownload != null && bStop == false)
                            m_listenerDownload.onDownloadFail(22);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {// 下载出错了,网络错误或者md5验证出错
            if (m_listenerDownload != null && bStop == false)
                m_listenerDownload.onDownloadFail(20);
        }
        super.onPostExecute(result);
    }

    @Override
    public void onProgressUpdate(Long... values) {

        // Reads progress and downSize, which the worker thread wrote.
        if (m_listenerDownload != null && bStop == false)
            m_listenerDownload.onUpdateDownloadProgress(progress, downSize);
        super.onProgressUpdate(values);
    }

    @Override
    public void onCancelled() {
        // Sets the stop flag so later listener callbacks are skipped.
        bStop = true;
        super.onCancelled();
    }

    /**
     * Acts only on a partial file; with fileSize 0, before any length is known, nothing is saved.
     * Otherwise status 1 is saved for a later resume.
     */
    private void doDownFail() {
        if (downSize < fileSize) {
            downloadStatus = 1;
            setDownLoadData();
            doingRequest = false;
        }
    }

    private void setDownLoadData() {
        // Integer percent of the saved offset, in the same form as the constructor reads back.
        progress = (int) (downSize * 100 / fileSize);
        PrefUtil.setDownloadProgress(mContext, String.valueOf(progress));
        PrefUtil.setDownloadStatus(mContext, String.valueOf(downloadStatus));
    }

    /**
     * The read loop checks bStop after each read, so the transfer stops within one 16 KB read;
     * onPauseDownload is called even though other callbacks are skipped after this.
     */
    public void stopDownload() {
        bStop = true;
        doingRequest = false;
        if (m_listenerDownload != null)
            m_listenerDownload.onPauseDownload();
    }

    public boolean isStoped() {
        return bStop;
    }

    public boolean isDownloading() {
        return doingRequest;
    }

    /**
     * Drops pending start and error notices so they are not delivered to the listener later.
     */
    public void removeHandlerMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_DOWNLOAD_ERROR);
            mHandler.removeMessages(MSG_WHAT_START_DOWNLOAD);
        }
    }

}
