/*
 * Shows one kind of forum notification in a paged list, picking the kind from the "extra_key"
 * fragment argument. onCreate maps that key to a type string. The string is stored here, sent as
 * the "type" request parameter on every page request, and passed to the adapter, which uses it to
 * decide whether paging continues. Each completed load also sets RESULT_OK on the host activity.
 */
package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.coloros.bbs.R;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.modules.data.model.NotificationItem;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;

import java.util.List;
import java.util.Map;

public class NotificationMessageFragment extends MessageListFragment {

    /**
     * One of "system", "post", "pcomment" or "at". It is the value sent as the "type" request
     * parameter.
     */
    private String messageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("NotificationMessageFragment", "onCreate, start");
        super.onCreate(savedInstanceState);
        initMessageType();
    }

    private void initMessageType() {
        // "system" is the fallback when there are no arguments, the key is empty or the key
        // matches none of the three preference keys.
        messageType = "system";
        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String preferenceKey = arguments.getString("extra_key");
            if (!TextUtils.isEmpty(preferenceKey)) {
                // For example, if the key equals the pref_key_message_comment string, the type
                // becomes "pcomment", so requests carry type=pcomment.
                if (preferenceKey.equals(getString(R.string.pref_key_message_post))) {
                    messageType = "post";
                } else if (preferenceKey.equals(getString(R.string.pref_key_message_comment))) {
                    messageType = "pcomment";
                } else if (preferenceKey.equals(getString(R.string.pref_key_message_mine))) {
                    messageType = "at";
                }
            }
        }
        // createListConfig always builds a NotificationListAdapter, so the cast holds. The null
        // check skips the update when no adapter is set yet.
        if (pageConfig.adapter != null) {
            ((NotificationListAdapter) pageConfig.adapter).setMessageType(messageType);
        }
    }

    @Override
    protected void onDataLoaded(final ListPageFragment.ListPageAdapter adapter, final List dataList,
                                final int resultCount, final String extraData) {
        super.onDataLoaded(adapter, dataList, resultCount, extraData);
        final Activity activity = getActivity();
        if (activity != null) {
            // Each successful load reports RESULT_OK to the activity, even when the page is empty.
            activity.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected ListPageFragment.ListPageConfig createListConfig() {
        return new ListPageFragment.ListPageConfig(ApiUrls.NOTIFICATION_MESSAGES, 15, 59, 60, new NotificationListAdapter(context, handler));
    }

    @Override
    protected Map<String, String> buildRequestParams(final int page) {
        Map params = super.buildRequestParams(page);
        // Adds the type to the base parameters, so each list kind is fetched from the same URL
        // with a different filter.
        params.put("type", messageType);
        return params;
    }

    public static class NotificationListAdapter extends MessageListFragment.MessageListAdapter<NotificationItem> {

        /**
         * Stays null until setMessageType is called. With null, canLoadMore returns true.
         */
        private String currentType;

        NotificationListAdapter(final Context context, final Handler handler) {
            super(context, handler);
        }

        @Override
        protected String getContent(final NotificationItem item) {
            return item.getNote();
        }

        @Override
        protected String getTime(final NotificationItem item) {
            return item.getDateline();
        }

        @Override
        protected boolean canLoadMore() {
            // System notifications are shown as a single page. Every other type keeps paging.
            return !"system".equals(currentType);
        }

        @Override
        protected void onItemClick(final View view, final NotificationItem item) {
            // Opening a notification always goes to the thread given by its tid.
            DisplayUtils.openThread(context, item.getTid(), null);
        }

        protected void setMessageType(final String type) {
            this.currentType = type;
        }

    }

}
