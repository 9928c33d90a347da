/*
 * Binds private-message conversation summaries to a list and appends one footer row that either
 * requests the next page or shows that none remain. The owner fills the list through setNewsList,
 * sets the paging flag through setFlag, and listens on the supplied Handler for LOAD_MORE. That
 * message is sent each time the footer is bound while more pages remain. Each summary row decides
 * which side of the conversation to label as the current user by comparing names and the stored
 * member_uid, and tapping it opens the detail screen for the name that was shown literally.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.NewsBean;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the private-message list. A paging footer row follows the messages.
 */
public class MyNewsAdapter extends BaseAdapter {
    private Context context;
    public List<NewsBean> newsList;
    private String username;
    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Handler message code sent to request the next page; the owner's handler must match on this
     * value to load more.
     */
    public static final int LOAD_MORE = 101;
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_PROGRESS = 1;
    /**
     * Starts true so the first footer bind asks for more; the owner clears it through setFlag once
     * the last page is loaded.
     */
    private boolean hasMore;

    public MyNewsAdapter(Context context, Handler handler, String username) {
        super();
        this.context = context;
        this.username = username;
        mHandler = handler;
        mInflater = LayoutInflater.from(context);
        newsList = new ArrayList<NewsBean>();
        hasMore = true;
    }

    public void setFlag(boolean flag) {
        hasMore = flag;
    }

    @Override
    public int getCount() {
        // One extra row for the footer, so an empty list still yields a count of 1 and shows only
        // the footer.
        return newsList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index newsList.size(): with 3 messages, positions 0 to 2 are message
        // rows and position 3 is the footer.
        return position == newsList.size() ? TYPE_PROGRESS : TYPE_VIEW;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setNewsList(List<NewsBean> newsList) {
        // Replaces the list reference rather than copying it; the caller must call
        // notifyDataSetChanged for the rows to update.
        this.newsList = newsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PROGRESS:
                // The footer ignores convertView and inflates a fresh layout on every bind.
                if (hasMore) {
                    convertView = mInflater.inflate(R.layout.view_progress, null);
                    // Sent on every bind of the footer, so the handler can receive LOAD_MORE more
                    // than once for the same page.
                    mHandler.sendEmptyMessage(LOAD_MORE);
                } else {
                    convertView = mInflater.inflate(R.layout.view_progress_no_more, null);
                    break;
                }

                break;
            case TYPE_VIEW:
                HolderView holderView = null;
                // Row views are inflated once and their TextViews cached in a HolderView tag,
                // which recycled rows reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item,
                            null);
                    holderView = new HolderView();
                    holderView.mMsgFrom = (TextView) convertView.findViewById(R.id.news_msgfrom);
                    holderView.mMsgTo = (TextView) convertView.findViewById(R.id.news_msgto);
                    holderView.mMessage = (TextView) convertView.findViewById(R.id.news_msg);
                    holderView.mDate = (TextView) convertView.findViewById(R.id.news_date);
                    holderView.mNum = (TextView) convertView.findViewById(R.id.total_news_num);

                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }

                // The total message count is wrapped in a u tag so Html.fromHtml renders it
                // underlined.
                holderView.mNum.setText(Html.fromHtml("<u>"
                        + context.getString(R.string.news_total_num, newsList.get(position).getPmnum()) + "</u>"));
                // fromuser stays empty when msgfrom is null, and toUsername then keeps the
                // recipient name.
                String fromuser = "";
                String toUsername = newsList.get(position).getTousername();
                String myUid = PreferencesDB.getInstance(context).getValue("member_uid");
                String msgfrom = newsList.get(position).getMsgfrom();
                if (msgfrom != null) {
                    // If the sender name is the current user or the last author id equals the
                    // stored member_uid, the sender label is the news_to_you string; otherwise the
                    // literal sender becomes both the label and the name passed on tap.
                    if (msgfrom.equals(username)
                            || newsList.get(position).getLastauthorid().equals(myUid)) {
                        fromuser = context.getString(R.string.news_to_you);
                    } else {
                        fromuser = newsList.get(position).getMsgfrom();
                        toUsername = fromuser;
                    }
                }
                holderView.mMsgFrom.setText(fromuser);

                String touser;
                // The recipient label is news_to_you unless the recipient is someone else and the
                // current user wrote last. Only then is the recipient name shown, and it replaces
                // toUsername. Trace: last author is me and the recipient is B, so the sender label
                // is news_to_you, the recipient label is B and the tap name is B. Last author is
                // A, so the sender is A, the recipient label is news_to_you and the tap name is A.
                if (newsList.get(position).getTousername().equals(username)
                        || !newsList.get(position).getLastauthorid().equals(myUid)) {
                    touser = context.getString(R.string.news_to_you);
                } else {
                    touser = newsList.get(position).getTousername();
                    toUsername = touser;
                }

                // news_from_to formats the chosen recipient label into the displayed line.
                holderView.mMsgTo.setText(context.getString(R.string.news_from_to, touser));
                String message = newsList.get(position).getMessage();
                // A null or empty message falls back to the subject. Otherwise img tags are
                // stripped, each tag on its own, keeping the text between tags. If nothing is
                // left, the subject is shown.
                if (message != null && !message.equals("")) {
                    // 进行过滤
                    message = StringUtil.replaceChart(message).replaceAll("<img[^>]*>.*?</img>", "")
                            .replaceAll("<img[^>]*/>", "");
                    if (message.equals("")) {
                        message = StringUtil.replaceChart(newsList.get(position).getSubject());
                    }

                } else {
                    message = StringUtil.replaceChart(newsList.get(position).getSubject());
                }
                holderView.mMessage.setText(message);
                // dateline is in seconds; multiplying by 1000 gives milliseconds, so "60" becomes
                // 60000. A non-numeric dateline throws NumberFormatException here.
                holderView.mDate.setText(Utils.getTime(Long
                        .parseLong(newsList.get(position).getDateline()) * 1000));
                // A new listener is attached on each bind so a recycled row always carries the
                // current item's ids.
                convertView.setOnClickListener(new OnShowDetailClick(newsList.get(position)
                        .getTouid(), toUsername, newsList.get(position).getPmnum()));

                break;

            default:
                break;
        }

        return convertView;
    }

    
    /**
     * Captures the ids at bind time and starts NewsDetailActivity with them as the touid,
     * tousername and newsnum extras.
     */
    class OnShowDetailClick implements View.OnClickListener{
        String touid = null;
        String toUsername = null;
        String news_num = null;

        public OnShowDetailClick(String touid, String toUsername, String news_num) {
            super();
            this.touid = touid;
            this.toUsername = toUsername;
            this.news_num = news_num;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("touid", touid);
            intent.putExtra("tousername", toUsername);
            intent.putExtra("newsnum", news_num);
            context.startActivity(intent);
        }
    }
    /**
     * 数据展示类
     */
    class HolderView {
        TextView mMsgFrom;
        TextView mMsgTo;
        TextView mMessage;
        TextView mDate;
        TextView mNum;
    }

}
