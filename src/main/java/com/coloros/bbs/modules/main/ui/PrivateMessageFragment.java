/*
 * Lists the user's private conversations and counts how many replies were sent from this screen.
 * The adapter builds each row: a subject line saying who wrote last, with the other person's name
 * colored, plus the date, the message count and a summary. Each row also gets a reply button. When
 * an activity started with request code 14 returns RESULT_OK, the fragment marks the adapter's
 * current message as read. It then reports 100 plus the running reply count to its host activity.
 */
package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.modules.data.model.PrivateMessage;
import com.coloros.bbs.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PrivateMessageFragment extends ListPageFragment<PrivateMessage> {

    /**
     * Counts accepted replies for the lifetime of this fragment. It only goes up and is folded
     * into the activity result code.
     */
    private int replyCount;

    @Override
    protected ListPageFragment.ListPageConfig createListConfig() {
        // The current user id is passed in so each row can tell whether the user or the other
        // person wrote the latest message.
        return new ListPageFragment.ListPageConfig(ApiUrls.PRIVATE_MESSAGES, 15, 55, 56, new PrivateMessageAdapter(context, handler, userId));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 14 is handled. Other codes, and results other than RESULT_OK, are
        // ignored.
        switch (requestCode) {
            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    final PrivateMessage message = ((PrivateMessageAdapter) getAdapter()).getCurrentMessage();
                    if (message != null) {
                        // Setting isNew to "0" marks the conversation as read in the local item.
                        message.setIsNew("0");
                        replyCount++;
                    }
                    final Activity activity = getActivity();
                    if (activity != null) {
                        // Two accepted replies give result code 102. The code is set even when no
                        // current message was found, in which case it is 100 plus the unchanged
                        // count.
                        activity.setResult(replyCount + 100);
                    }
                }
                break;
        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class PrivateMessageViewHolder {

        TextView subject;

        TextView time;

        TextView count;

        TextView content;

        Button reply;

    }

    static class PrivateMessageAdapter extends ListPageFragment.ListPageAdapter<PrivateMessage> {

        /**
         * A single color span instance is applied to every row's author name.
         */
        private ForegroundColorSpan highlightSpan;

        private SimpleDateFormat dateFormat;

        /**
         * Read through getCurrentMessage by onActivityResult to find the conversation that was
         * replied to.
         */
        PrivateMessage currentMessage;

        private String currentUserId;

        /**
         * One builder is reused for every row and cleared before each subject is built.
         */
        private SpannableStringBuilder contentBuilder;

        public PrivateMessageAdapter(final Context context, final Handler handler, final String currentUserId) {
            super(context, handler);
            this.currentUserId = currentUserId;
            contentBuilder = new SpannableStringBuilder();
            highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C05));
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        public PrivateMessage getCurrentMessage() {
            return currentMessage;
        }

        @Override
        protected View getItemView(final int position, View convertView,
                final ViewGroup parent) {
            final PrivateMessage message = this.items.get(position);
            // A null entry in the list gives a null row view.
            if (message == null) {
                convertView = null;
            } else {
                PrivateMessageViewHolder holder;
                // A recycled view is reused only if it carries a holder tag. Otherwise a fresh row
                // is inflated and tagged.
                if ((convertView == null) || (convertView.getTag() == null)) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_private_message_item, parent, false);
                    holder = new PrivateMessageViewHolder();
                    holder.subject = (TextView) convertView.findViewById(R.id.message_subject);
                    holder.time = (TextView) convertView.findViewById(R.id.message_time);
                    holder.count = (TextView) convertView.findViewById(R.id.message_count);
                    holder.content = (TextView) convertView.findViewById(R.id.message_content);
                    holder.reply = (Button) convertView.findViewById(R.id.message_reply);
                    convertView.setTag(holder);
                } else {
                    holder = (PrivateMessageViewHolder) convertView.getTag();
                }
                bindPosition(position, convertView);
                // Counts as "from me" only when the user id is non-empty and equals the id of the
                // last author. An empty or missing user id therefore always takes the other
                // branch.
                final boolean fromMe = !TextUtils.isEmpty(currentUserId) && currentUserId.equals(message.getLastAuthorId());
                contentBuilder.clear();
                // Only the other person's name gets the highlight color, covering its full length.
                SpannableString authorSpan = new SpannableString(message.getOtherAuthor());
                authorSpan.setSpan(highlightSpan, 0, authorSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // From me: "you to" text, then the colored name, then "speak" text. Otherwise: the
                // colored name, then "speak to you" text.
                if (fromMe) {
                    contentBuilder.append(context.getString(R.string.private_message_you_to));
                    contentBuilder.append(authorSpan);
                    contentBuilder.append(context.getString(R.string.private_message_speak));
                } else {
                    contentBuilder.append(authorSpan);
                    contentBuilder.append(context.getString(R.string.private_message_speak_to_you));
                }
                holder.subject.setText(contentBuilder);
                Calendar calendar = Calendar.getInstance();
                // The last dateline goes through DisplayUtils.toMillis and is printed with the
                // yyyy-MM-dd HH:mm:ss pattern, using the device's default time zone.
                calendar.setTimeInMillis(DisplayUtils.toMillis(message.getLastDateline()));
                String date = dateFormat.format(calendar.getTime());
                holder.time.setText(date);
                // The message count is placed into the private_message_all format string.
                holder.count.setText(context.getString(R.string.private_message_all, message.getPmNum()));
                holder.content.setText(message.getLastSummary());
                // A new listener is built on every bind, holding this adapter and the row's
                // message.
                holder.reply.setOnClickListener(new PrivateReplyClickListener(this, message));
            }
            return convertView;
        }

    }

}
