/*
 * Lists public broadcast messages in pages and opens a detail screen for the tapped one. A tap on
 * an unread message starts the detail screen with request code 14 and remembers that message in
 * the adapter. When that screen returns RESULT_OK, the fragment marks the remembered message as
 * read. It then reports 100 plus the running count to the host activity. Read messages open
 * without a request code, so they produce no result here.
 */
package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.modules.data.model.PublicMessage;
import com.coloros.bbs.modules.main.MutualFragmentActivity;
import com.coloros.bbs.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PublicMessageFragment extends ListPageFragment<PublicMessage> {

    /**
     * Counts unread messages confirmed through the detail screen. It is reported as the result
     * code plus 100.
     */
    private int replyCount;

    @Override
    protected ListPageFragment.ListPageConfig createListConfig() {
        return new ListPageFragment.ListPageConfig(ApiUrls.PUBLIC_MESSAGES, 15, 57, 58, new PublicMessageAdapter(context, handler));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    // This is the message remembered by onItemClick on the last unread tap. It is
                    // null if no unread message was tapped yet.
                    final PublicMessage message = ((PublicMessageAdapter) getAdapter()).getCurrentMessage();
                    if (message != null) {
                        message.setIsNew("0");
                        replyCount++;
                    }
                    final Activity activity = getActivity();
                    if (activity != null) {
                        // For example, after three confirmed messages the activity result becomes
                        // 103. The code is set even when no message was remembered.
                        activity.setResult(replyCount + 100);
                    }
                }
                break;
        }
    }

    /**
     * Holds a row's two text views in its tag so recycled rows skip findViewById.
     */
    private static class PublicMessageViewHolder {

        TextView subject;

        TextView time;

    }

    private static class PublicMessageAdapter extends ListPageFragment.ListPageAdapter<PublicMessage> {

        private SimpleDateFormat dateFormat;

        /**
         * Set only when an unread item is tapped. It keeps the last such item until another unread
         * tap replaces it.
         */
        private PublicMessage currentMessage;

        public PublicMessageAdapter(final Context context, final Handler handler) {
            super(context, handler);
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        public PublicMessage getCurrentMessage() {
            return currentMessage;
        }

        @Override
        protected View getItemView(final int position, View convertView, final ViewGroup parent) {
            final PublicMessage message = this.items.get(position);
            // A null list entry yields a null row view.
            if (message == null) {
                convertView = null;
            } else {
                PublicMessageViewHolder holder;
                // A recycled view without a holder tag is replaced by a freshly inflated row.
                if ((convertView == null) || (convertView.getTag() == null)) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_public_message_item, parent, false);
                    holder = new PublicMessageViewHolder();
                    holder.subject = (TextView) convertView.findViewById(R.id.message_subject);
                    holder.time = (TextView) convertView.findViewById(R.id.message_time);
                    convertView.setTag(holder);
                } else {
                    holder = (PublicMessageViewHolder) convertView.getTag();
                }
                bindPosition(position, convertView);
                holder.subject.setText(message.getMessage());
                Calendar calendar = Calendar.getInstance();
                // The dateline is converted by DisplayUtils.toMillis and formatted as yyyy-MM-dd
                // HH:mm:ss in the default time zone.
                calendar.setTimeInMillis(DisplayUtils.toMillis(message.getDateline()));
                String date = dateFormat.format(calendar.getTime());
                holder.time.setText(date);
            }
            return convertView;
        }

        @Override
        public void onItemClick(final View view, final PublicMessage item) {
            final String isNew = item.getIsNew();
            // Only isNew equal to "1" counts as unread. Null or any other value takes the plain
            // branch.
            if ("1".equals(isNew)) {
                // Passing request code 14 makes the detail screen's result come back to
                // onActivityResult.
                startDetailActivity(MutualFragmentActivity.class, context.getString(R.string.message_public),
                        MessageDetailFragment.class.getName(), context.getString(R.string.message_content_title), item.getGpmId(), 14, new String[0]);
                // Remembered so that onActivityResult can mark this item read when the result
                // arrives.
                currentMessage = item;
            } else {
                // No request code here, so opening an already read message never changes the reply
                // count.
                startDetailActivity(MutualFragmentActivity.class, context.getString(R.string.message_public),
                        MessageDetailFragment.class.getName(), context.getString(R.string.message_content_title), item.getGpmId());
            }
        }

    }

}
