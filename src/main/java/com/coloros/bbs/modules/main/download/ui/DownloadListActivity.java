/*
 * Shows downloads in an expandable list of two groups kept in downloadGroups: index 0 holds
 * entries not yet marked with J 8, and index 1 holds those that are. A DownloadLoadTask fills the
 * groups on create and on each later start. onLoadFinished hands them to DownloadGroupAdapter, and
 * updateView swaps between the list and an empty view. The callbacks a, b and c then edit the same
 * lists in place, notify the adapter and post messages to uiHandler. Row actions return through
 * handleGroupOptions, which leads to a DownloadOperateThread, a mobile-data confirmation or a
 * delete dialog.
 */
package com.coloros.bbs.modules.main.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.support.v7.app.i;

import com.android.providers.downloads.f;
import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.modules.main.download.util.DownloadFileOpener;
import com.coloros.bbs.util.ActivityStateUtil;
import com.coloros.bbs.util.DialogUtils;
import com.coloros.bbs.util.FileUtils;
import com.coloros.bbs.util.NetworkUtils;
import com.oppo.c.a.a.e;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * This activity display download list.
 */
public class DownloadListActivity extends BaseActivity implements
        com.calvofen.support.c.f.a_2, DownloadLoadTask.LoadCallback, com.oppo.c.a.f {

    /**
     * Holds both groups and any open row; closeOpenItem is called on touch, back, stop and
     * status-bar click.
     */
    DownloadGroupAdapter groupAdapter;
    private ExpandableListView expandableListView;
    private color.support.v7.app.i cancelDialog;
    private boolean firstStart = true;
    private boolean editMode = false;
    private boolean autoExpand = true;
    private boolean dataChanged = false;
    private DownloadLoadTask loadTask;
    /**
     * Id waiting for one notification in b(); -1 means none, and both onPause and that
     * notification reset it.
     */
    long pendingId = -1;
    com.oppo.c.a.a_2 downloadManager;
    /**
     * Set only by onLoadFinished; a, b and c read indexes 0 and 1 without a null check, so they
     * must not run before the first load has finished.
     */
    SparseArray<List<DownloadInfo>> downloadGroups;
    /**
     * Receives message 0, with a group-0 row index in arg1, for single visible rows, and message 1
     * after structural changes to the groups.
     */
    Handler uiHandler = new DownloadUiHandler(this);
    /**
     * Taken from the adapter and forwarded on start, resume, pause and stop; the null checks cover
     * an adapter that returns no helper.
     */
    LifecycleHelper lifecycleHelper;

    // Views
    private TextView emptyView;
    /**
     * Built on the first showSdError call and reused afterwards.
     */
    private i sdErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The load starts before super.onCreate and before groupAdapter exists, so onLoadFinished,
        // which uses groupAdapter, must not be delivered until onCreate has returned.
        loadTask = new DownloadLoadTask(this, this);
        loadTask.execute();

        super.onCreate(savedInstanceState);

        groupAdapter = new DownloadGroupAdapter(this);
        lifecycleHelper = groupAdapter.getLifecycleHelper();
        // The list view is built at once, so there is content before any data arrives; updateView
        // swaps it for the empty view if the loaded data has no groups.
        updateListView();
        downloadManager = com.oppo.c.a.a_2.a(this, getPackageName());
        // This activity is passed in as the listener, and the a() call on resume and the b() call
        // on pause are paired with it.
        colorHelper = new com.calvofen.support.c.f(this);
        colorHelper.a(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onCreate has already started a load, so the first start skips it; every later start
        // reloads the whole list.
        if (!firstStart) {
            loadTask = new DownloadLoadTask(this, this);
            loadTask.execute();
        } else {
            firstStart = false;
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An unfinished load is cancelled here, and onStart starts a new one, so no load is left
        // running across a stop.
        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
        }
        if (groupAdapter != null) {
            groupAdapter.closeOpenItem(false);
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStateUtil.onResume(this, this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
        colorHelper.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing pendingId gives up the pending notification in b() once the activity is paused;
        // the cancel dialog is closed as well.
        pendingId = -1;
        ActivityStateUtil.onPause(this);
        dismissCancelDialog();
        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
        colorHelper.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // When closeOpenItem(true) returns true, the press only closed a row; otherwise, or with
        // no adapter, default back handling runs.
        if ((groupAdapter == null) || !groupAdapter.closeOpenItem(true)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;

        // Home finishes the activity; every other item is reported as not consumed.
        if (android.R.id.home == item.getItemId()) {
            finish();
        } else {
            isConsumed = false;
        }
        return isConsumed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture first asks the adapter to close an open row; the event is still
        // dispatched normally afterwards, so the touch also reaches its target.
        if ((MotionEvent.ACTION_DOWN == ev.getActionMasked())
                && (groupAdapter != null)) {
            groupAdapter.closeOpenItem(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Expand to all the group views */
    private void expandAllGroups() {
        // Runs after every data change, so all groups stay expanded across reloads and inserts.
        for (int ii = 0; ii < groupAdapter.getGroupCount(); ++ii) {
            expandableListView.expandGroup(ii);
        }
    }

    public void updateView() {
        // With at least one group, the list view is rebuilt if the empty view had replaced it, or
        // refreshed otherwise. With zero groups, the empty view is built only once; while it is
        // already shown nothing more happens.
        if ((groupAdapter != null) && (groupAdapter.getGroupCount() > 0)) {
            if (expandableListView == null) {
                updateListView();
            } else {
                groupAdapter.notifyDataSetChanged();
            }
            expandAllGroups();
        } else if (emptyView == null) {
            emptyView = (TextView) getLayoutInflater().inflate(
                    R.layout.empty_view, null);
            emptyView.setText(R.string.list_empty_description_download);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            setContentView(emptyView, lp);
            // A null list view tells the next non-empty result to rebuild it through
            // updateListView, and makes isItemVisible and c_ treat the list as absent.
            expandableListView = null;
        }
    }

    /** Create expandable list view and update view */
    private void updateListView() {
        // A fresh list view is inflated on each call, wired to the click and scroll listeners and
        // to groupAdapter, and set as content in place of any empty view.
        expandableListView = (ExpandableListView) getLayoutInflater().inflate(
                R.layout.download_list_view, null);
        expandableListView.setGroupIndicator(null);
        expandableListView
                .setOnGroupClickListener(new GroupClickListener(this));
        expandableListView
                .setOnChildClickListener(new ChildClickListener(this));
        expandableListView.setOnScrollListener(new ListScrollListener(this));
        expandableListView.setAdapter(groupAdapter);
        groupAdapter.setListView(expandableListView);
        setContentView(expandableListView);

        // emptyView is reset so that a later empty result builds it again; scrollAnimator is reset
        // because it was bound to the previous list view.
        emptyView = null;
        scrollAnimator = null;
    }

    public com.oppo.c.a.a_2 getDownloadManager() {
        return downloadManager;
    }

    /** Launch activity to open download */
    void openDownload(DownloadInfo item) {
        String path = item.path;
        // A null or empty path does nothing, not even a toast; a path whose file is gone shows
        // only a toast.
        if (!TextUtils.isEmpty(path)) {
            File download = new File(path);
            if (!download.exists()) {
                // The download is not found
                showFileNotExist();
            } else {
                openWithApp(this, item);
            }
        }
    }

    /** Open downloaded file with third-party application */
    private void openWithApp(Context context, DownloadInfo info) {
        // Any nonzero result shows the download_no_application_title toast; a result of 0 shows
        // nothing.
        int type = DownloadFileOpener.open(context, info.id, 0);
        if (type != 0) {
            Toast.makeText(context, R.string.download_no_application_title,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Show a toast that the downloaded file does not exist */
    public void showFileNotExist() {
        Toast.makeText(this, R.string.download_file_not_exist,
                Toast.LENGTH_SHORT).show();
    }

    /** Handle group item options */
    public void handleGroupOptions(int option, long... ids) {
        if (e.a) {
            e.b("DownloadListActivity",
                "handleGroupOptions. option = " + option + " , ids = " + Arrays.toString(ids));
        }
        // Null or empty ids are logged and ignored before the option is looked at.
        if ((ids == null) || (ids.length <= 0)) {
            e.d("DownloadListActivity",
                "handleGroupOptions. The ids is null.");
        } else {
            switch (option) {
            // Option 0 acts at once, option 1 checks the network first, and option 3 asks for a
            // delete choice; any other value, 2 included, is ignored.
            case 0:
                handleDownloads(option, ids);
                break;

            case 1:
                // With no network only a toast appears; on a mobile network the user must confirm
                // first, and the confirm listener carries the same option and ids.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    // Network is not available
                    Toast.makeText(this, R.string.toast_no_network, Toast.LENGTH_SHORT)
                            .show();
                } else if (NetworkUtils.isMobileNetwork(this)) {
                    confirmMobileDownload(option, ids);
                } else {
                    handleDownloads(option, ids);
                }
                break;

            case 3:
                showDeleteDialog(ids);
                break;

            default:
                break;
            }// SWITCH end
        }
    }

    /**
     * Used so that only one operation thread runs at a time.
     */
    private Thread operateThread = null;

    /** Handle download statuses */
    public void handleDownloads(int option, long... ids) {
        if (e.a) {
            e.b("DownloadListActivity",
                "handleDownloads. option = " + option + " , ids = " + Arrays.toString(ids));
        }
        // A request that arrives while the previous DownloadOperateThread is alive is dropped, not
        // queued; for example, two quick taps run only the ids from the first tap.
        if ((operateThread != null) && operateThread.isAlive()) {
            if (e.a) {
                e.a("DownloadListActivity",
                	"handleDownloads mOperateThread is running ,return");
            }
            return;
        }
        operateThread = new DownloadOperateThread(this, ids, option);

        operateThread.start();
    }

    /** Show confirm dialog for mobile download */
    public void confirmMobileDownload(final int option, final long... ids) {
        // The positive button gets ResumeDownloadListener, which holds the option and ids; the
        // cancel button has no listener and only closes the dialog.
        ResumeDownloadListener listener =
        new ResumeDownloadListener(this, ids, option);
        i.a_2 builder = new i.a_2(this);
        /*
         * controls to display content of the dialog.
         */
        builder.a(R.string.toast_use_data_network);

        /*
         * controls to display the positive button of the dialog.
         */
        builder.a(R.string.continue_download_dialog_ok, listener);
        builder.b(R.string.dialog_cancel, null);

        /*
         * create a alert dialog and modify button style.
         */
        i dialog = builder.a();
        dialog.show();
        // The button is looked up only after show(); if it is still null, the color change is
        // skipped and only a log is written.
        Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(getResources().getColor(201719833));
        } else {
            e.d("DownloadListActivity",
                "Button for positive in AlertDialog is null!");
        }
    }

    /** Show delete files dialog */
    public void showDeleteDialog(final long... ids) {
        i.a_2 builder = new i.a_2(this);
        /*
         * controls to display list of the dialog.
         */
        builder.d(3);
        // DeleteOptionListener keeps the ids and handles whichever entry of R.array.delete_array
        // is chosen.
        builder.a(R.array.delete_array, new DeleteOptionListener(this,
                ids), null);
        builder.b(R.string.dialog_cancel, null);
        builder.a().show();
    }

    /** Delete downloaded files */
    public void deleteFiles(long... ids) {
        if ((ids != null) && (ids.length > 0)) {
            // The dialog cannot be cancelled and is dismissed within the same call, because every
            // delete runs synchronously on the calling thread between show and dismiss.
            Dialog progressDialog = DialogUtils.createProgressDialog(this,
            		R.string.progress_title_deleting, null);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Each id is turned into a path by the adapter; ids with no path are skipped, so they
            // do not stop the loop.
            for (int ii = 0; ii < ids.length; ++ii) {
                // Delete file from storage
                String path = groupAdapter.getPath(ids[ii]);
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.deleteFile(path);
                }
            }
            progressDialog.dismiss();
        }
    }

    /** delete residue files which not contains database download info*/
    public void deleteFilePaths(String... paths) {
        // Works like deleteFiles but takes raw paths with no adapter lookup; null or empty entries
        // are skipped.
        if ((paths != null) && (paths.length > 0)) {
            Dialog progressDialog = DialogUtils.createProgressDialog(this,
            		R.string.progress_title_deleting, null);
            progressDialog.setCancelable(false);
            progressDialog.show();
            for (int ii = 0; ii < paths.length; ++ii) {
                // Delete file from storage
                String path = paths[ii];
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.deleteFile(path);
                }
            }
            progressDialog.dismiss();
        }
    }

    /** Show group manage dialog */
    public void showGroupManageDialog(final long[] downloadingIds) {
        i.a_2 builder = new i.a_2(this);
        /*
         * controls to display manage entry of the group item.
         */
        builder.d(3);
        // GroupManageListener receives the downloading ids to act on the chosen entry of
        // R.array.group_manage.
        builder.a(R.array.group_manage,
                new GroupManageListener(this, downloadingIds), null);
        builder.b(R.string.dialog_cancel, null);

        builder.a().show();
    }

    /** Get the expandable list view */
    public ExpandableListView getListView() {
        return expandableListView;
    }

    @Override
    public void onLoadFinished(SparseArray<List<DownloadInfo>> data) {
        if (e.a) {
            e.a("DownloadListActivity",
            	"onLoadFinished.");
        }
        // The same SparseArray is kept here and given to the adapter; a, b and c later change its
        // lists in place and then call notifyDataSetChanged, which relies on the adapter reading
        // these same lists.
        downloadGroups = data;
        groupAdapter.setData(downloadGroups);
        updateView();
    }

    /* Called when downloads are inserted */
    @Override
    public void a(List<f> infoDatas) {
        if (e.a) {
            e.b("DownloadListActivity",
                "onDownloadInserted. infoDatas = " + infoDatas);
        }
        // A null or empty batch is logged and ignored.
        if ((infoDatas == null) || (infoDatas.size() <= 0)) {
            e.d("DownloadListActivity",
                "onDownloadInserted. The infoDatas is null.");
        } else {
            List<DownloadInfo> downloadingInfos = downloadGroups
                    .get(0);
            List<DownloadInfo> downloadedInfos = downloadGroups
                    .get(1);
            final int count = infoDatas.size();
            for (int ii = 0; ii < count; ++ii) {
                f data = infoDatas.get(ii);
                // Only entries whose X is 1 are added. Each becomes a new DownloadInfo placed at
                // index 0 of group 1 when J is 8, or of group 0 otherwise, so the last entry in a
                // batch ends up on top.
                if (data.X == 1) {
                    DownloadInfo item = new DownloadInfo();
                    item.update(data);// initialize
                    if (data.J == 8) {
                        downloadedInfos.add(0, item);
                    } else {
                        downloadingInfos.add(0, item);
                    }
                }
            }
            // The adapter is refreshed once per batch, and then message 1 goes to uiHandler.
            groupAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(1);
        }
    }

    /* Called when downloads are updated */
    @Override
    public void b(List<f> infoDatas) {
        if (e.a) {
            e.a("DownloadListActivity",
                "onDownloadUpdated. infoDatas = " + infoDatas);
        }
        if ((infoDatas == null) || (infoDatas.size() <= 0)) {
            e.d("DownloadListActivity",
                "onDownloadUpdated. The infoDatas is null.");
        } else {
            final List<DownloadInfo> downloadingInfos = downloadGroups
                    .get(0);
            final List<DownloadInfo> downloadedInfos = downloadGroups
                    .get(1);

            int index = -1;
            boolean hasRemoved = false;
            final int count = infoDatas.size();
            f data = null;
            for (int ii = 0; ii < count; ++ii) {
                data = infoDatas.get(ii);
                // Each update is matched by E in group 0 only, so an id found only in group 1, or
                // nowhere, is logged and skipped. The index is searched again for every entry
                // because removals earlier in the loop shift positions.
                index = indexOfId(downloadingInfos, data.E);
                if (index == -1) {
                    e.d("DownloadListActivity",
                        "onDownloadUpdated  downloadingInfos not has this id : "
                            + data.E + ", infoData = " + data.toString());
                    continue;
                }
                DownloadInfo item = downloadingInfos.get(index);

                // This compares the old item.status with the new J before item.update overwrites
                // the item, so it must stay above that call.
                if ((item.status == 6) && (data.J != 6)) {
                	// the status left state 6, so dismiss the cancel dialog
                    dismissCancelDialog();
                }

                // J of 16 shows a notification on every update that carries it.
                if (data.J == 16) {
                		DownloadNotificationManager.getInstance().showNotification(this,
                            		data.J, (int) data.R,
                            		data.H, data.O);
                }
                // The notification for pendingId fires once, when its update has J 4 and R 2 or 3;
                // pendingId is then reset to -1 so later updates do not repeat it.
                if ((data.E == pendingId)
                        && (data.J == 4)
                        && ((data.R == 2L) || (data.R == 3L))) {
                    DownloadNotificationManager.getInstance().showNotification(this,
                    		data.J, (int) data.R,
                            data.H, data.O);
                    pendingId = -1;
                }
                item.update(data);// update current status
                // J of 8 moves the item from group 0 to the front of group 1, which needs a full
                // refresh and so sets hasRemoved. Other updates refresh only their own row, and
                // only when it is visible, through message 0.
                if (data.J == 8) {
                    downloadingInfos.remove(index);
                    downloadedInfos.add(0, item);
                    hasRemoved = true;
                } else {
                    if (isItemVisible(index)) {
                        final Message outMsg = uiHandler
                                .obtainMessage(0);
                        outMsg.arg1 = index;
                        uiHandler.sendMessage(outMsg);
                    }
                }
            }

            if (e.a) {
                e.a("DownloadListActivity",
                    "onDownloadUpdated. downloadingInfos = " + downloadingInfos
                        + " downloadedInfos = " + downloadedInfos);
            }
            
            // The full refresh runs at most once per batch, and only if some item changed group;
            // otherwise only per-row messages were sent.
            if (hasRemoved) {
                groupAdapter.notifyDataSetChanged();
                uiHandler.sendEmptyMessage(1);
            }
        }
    }

    /* Called when downloads are deleted */
    @Override
    public void c(List<f> infos) {
        if (e.a) {
            e.b("DownloadListActivity",
                "onDownloadDeleted. infos = " + infos);
        }
        if ((infos == null) || (infos.size() <= 0)) {
            e.d("DownloadListActivity",
                "onDownloadDeleted. The ids is null.");
        } else {
            List<DownloadInfo> downloadingInfos = downloadGroups
                    .get(0);
            List<DownloadInfo> downloadedInfos = downloadGroups
                    .get(1);
            final int count = infos.size();
            for (int ii = 0; ii < count; ++ii) {
                f info = infos.get(ii);
                // Null entries are skipped. Group 0 is searched first, then group 1, and an id
                // found in neither is ignored.
                if (info != null) {
                    final long id = info.E;
                    int index = indexOfId(downloadingInfos, id);
                    if (index != -1) {
                        /* remove existed item */
                        downloadingInfos.remove(index);
                    } else {
                        index = indexOfId(downloadedInfos, id);
                        if (index != -1) {
                            downloadedInfos.remove(index);
                        } else {
                            /* the id is in neither group */
                            continue;
                        }
                    }

                }
            }
            // The refresh and message 1 follow any non-empty batch, even when no id matched.
            groupAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(1);
        }
    }

    /** Return the specified id's index in the list. Designed for download items.
     *  @param list the specified list
     *  @param id the specified id
     *  @return the index of the item in the list if exist; otherwise return -1 */
    private int indexOfId(List<DownloadInfo> list, long id) {
        // A linear scan that returns the first match, or -1 for a null or empty list; for example,
        // ids [7, 9, 9] searched for 9 give 1.
        int index = -1;
        if ((list != null) && (list.size() > 0)) {
            final int count = list.size();
            for (int ii = 0; ii < count; ++ii) {
                DownloadInfo item = list.get(ii);
                if (item.id == id) {
                    index = ii;
                    break;
                }
            }
        }
        return index;
    }

    /** Return the specified item is visible or not.
     *  @param index the index of the item
     *  @return true to represent that the specified item is visible in screen; otherwise return false */
    public boolean isItemVisible(int index) {
        boolean isVisible = false;
        // index is a child position in group 0; a negative index, one at or past getCount(), or an
        // absent list view gives false with a log.
        if ((index < 0) || (expandableListView == null)
                || (index >= expandableListView.getCount())) {
            e.d("DownloadListActivity",
                "isItemVisible. Invaid index. index = " + index);
        } else {
            final int firstVisiblePosition = expandableListView
                    .getFirstVisiblePosition();
            final int lastVisiblePosition = expandableListView
                    .getLastVisiblePosition();
            final int childCount = expandableListView.getChildCount();
            // Adding 1 skips group 0's header at flat position 0, and subtracting the first
            // visible position gives the row's slot among the attached views. For example, index 4
            // with first visible 3 gives relativeIndex 2, which counts as visible when childCount
            // is at least 3; lastVisiblePosition is only logged.
            final int relativeIndex = index + 1 - firstVisiblePosition;
            if (e.a) {
                e.a("DownloadListActivity",
                    "isItemVisible. index = " + index + " , firstVisiblePosition = "
                        + firstVisiblePosition + " , lastVisiblePosition = " + lastVisiblePosition
                        + " , childCount = " + childCount);
            }
            if ((relativeIndex >= 0) && (relativeIndex <= (childCount - 1))) {
                isVisible = true;
            }
        }
        return isVisible;
    }

    /** Dismiss cancel dialog */
    private void dismissCancelDialog() {
        // Only a dialog that is showing is cancelled; a null or hidden one is left alone.
        if ((cancelDialog != null) && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        }
    }

    /** Show sd_error*/
    public void showSdError() {
        // Built on the first call and kept, so every later call shows the same dialog instance.
        if (sdErrorDialog == null) {
            i.a_2 builder = new i.a_2(this);
            builder.a(R.string.sd_error_dialog_content);
            /*
             * controls to display the button of the dialog.
             */
            builder.a(android.R.string.ok, null);
            sdErrorDialog = builder.a();

        }
        sdErrorDialog.show();
    }

    /**
     * Created in onCreate and driven from onResume and onPause.
     */
    private com.calvofen.support.c.f colorHelper;
    /**
     * Null until the first status-bar click after each list view build.
     */
    private ScrollAnimator scrollAnimator;

    /* Called when the status bar is clicked */
    @Override
    public void c_() {
        // Does nothing without window focus or while the empty view stands in for the list;
        // otherwise any open row is closed before the scroll starts.
        if (!hasWindowFocus()) {
            e.d("DownloadListActivity",
                "onStatusBarClicked. The windows has not focus!");
        } else if (expandableListView != null) {
            if (groupAdapter != null) {
                groupAdapter.closeOpenItem(true);
            }
            // The animator is created on the first click after each list view is built, and
            // reused afterwards.
            if (scrollAnimator == null) {
                scrollAnimator = new ScrollAnimator(expandableListView,
                        10,
                        600);
            }
            scrollAnimator.start();
        }
    }
}
