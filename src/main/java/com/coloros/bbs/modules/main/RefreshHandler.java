package com.coloros.bbs.modules.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.coloros.bbs.modules.postcenter.ui.PostListAdapter;

import java.lang.ref.WeakReference;

/**
 * OtherHomePageActivity's list messages: 0 after every list answer closes the pull-to-refresh
 * header; the list's loading row (PostListAdapter.LOAD_MORE) asks for the next page, once until
 * that page's answer arrives.
 */
class RefreshHandler extends Handler {
    private final WeakReference<OtherHomePageActivity> activityRef;
    private boolean loadingMore = false;

    RefreshHandler(OtherHomePageActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<OtherHomePageActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        OtherHomePageActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (msg.what == 0) {
            loadingMore = false;
            activity.refreshListView.onRefreshComplete();
        } else if (msg.what == PostListAdapter.LOAD_MORE && !loadingMore) {
            loadingMore = true;
            activity.onPullUpToRefresh(activity.refreshListView);
        }
    }
}
