/*
 * Binds the individual messages of one conversation to a list, one row per message and no footer
 * row. The owner replaces the data with setNewsList and then refreshes. Each row labels the sender
 * as the current user when the sender name or sender id matches, shows the message with img tags
 * removed, and formats the timestamp from seconds.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.content.Intent;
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

public class MyNewsDetailAdapter extends BaseAdapter {
    private Context context;
    public List<NewsBean> newsList;
    private String username;

    /**
     * username is compared against each message's sender name to decide the sender label.
     */
    public MyNewsDetailAdapter(Context context, String username) {
        super();
        this.context = context;
        this.username = username;
        newsList = new ArrayList<NewsBean>();
    }

    @Override
    public int getCount() {
        // The count equals the list size, so an empty list shows no rows.
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setNewsList(List<NewsBean> newsList) {
        // Stores the caller's list reference; notifyDataSetChanged is needed afterwards for the
        // rows to change.
        this.newsList = newsList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HolderView holderView = null;
        // Views inflate once per recycled row, and the cached holder avoids repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_news_detail_item, null);
            holderView = new HolderView();
            holderView.mMsgFrom = (TextView) convertView.findViewById(R.id.news_msgfrom);
            holderView.mMessage = (TextView) convertView.findViewById(R.id.news_content);
            holderView.mDate = (TextView) convertView.findViewById(R.id.news_date);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Read from PreferencesDB on every bind; the stored member_uid is matched against the
        // message's sender id.
        String myUid = PreferencesDB.getInstance(context).getValue("member_uid");
        NewsBean nb = newsList.get(position);
        String fromuser;
        // Either match marks the row as sent by the current user: a sender name equal to username,
        // or a msgfromid equal to member_uid. A null msgfrom throws here.
        if (nb.getMsgfrom().equals(username) || nb.getMsgfromid().equals(myUid)) {
            fromuser = context.getString(R.string.news_to_you);
        } else {
            fromuser = nb.getMsgfrom();
        }

        holderView.mMsgFrom.setText(fromuser);
        String message = nb.getMessage();
        // A null or empty message falls back to the subject. Otherwise each img tag is stripped on
        // its own, keeping the text between tags. A message
        // left empty falls back to the subject without replaceChart.
        if (message != null && !message.equals("")) {
            // 进行过滤
            message = message.replaceAll("<img[^>]*>.*?</img>", "").replaceAll("<img[^>]*/>", "");
            if (message.equals("")) {
                message = newsList.get(position).getSubject();
            }
        } else {
            message = StringUtil.replaceChart(newsList.get(position).getSubject());
        }
        holderView.mMessage.setText(message);
        // dateline seconds times 1000 give the milliseconds Utils.getTime receives, so "5" becomes
        // 5000.
        holderView.mDate.setText(Utils.getTime(Long.parseLong(newsList.get(position)
                        .getDateline()) * 1000));

        return convertView;
    }
    
    /**
     * Opens NewsDetailActivity with only the touid extra; the context check skips the launch when
     * no context is held.
     */
    class OnShowDetailClick implements View.OnClickListener{
        String touid = null;

        public OnShowDetailClick(String touid) {
            super();
            this.touid = touid;
        }

        @Override
        public void onClick(View v) {
            if (context != null) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("touid", touid);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 数据展示类
     */
    class HolderView {
        TextView mMsgFrom;
        TextView mMessage;
        TextView mDate;
    }

}
