/*
 * Adapts the reply list shown by MyPostTabView, turning the last row into a loading footer while
 * more pages are expected. Drawing that footer sends MyPostTabView.MSG_NEXT_PAGE to the handler
 * passed in at construction, which is how the next page is requested. After setFlag(false), the
 * last row is drawn as a normal reply again.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.MyReplyBean;
import com.coloros.bbs.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyReplyPostListAdapter extends BaseAdapter {
    private Context context;
    private List<MyReplyBean> postList;
    /**
     * Starts true and decides whether the final row is a progress footer. MyPostTabView sets it to
     * false once a short page arrives.
     */
    private boolean hasMore;
    private Handler handler;

    public static final int TYPE_VIEW = 0;
    public static final int TYPE_PROGRESS = 1;

    public MyReplyPostListAdapter(Context context, Handler handler) {
        this.context = context;
        postList = new ArrayList<MyReplyBean>();
        this.handler = handler;
        hasMore = true;
    }

    public void setFlag(boolean flag) {
        hasMore = flag;
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * set all the data
     */
    public void setMyReplyPostList(List<MyReplyBean> list) {
        // Keeps the caller's list reference instead of copying it, so the tab's later clear and
        // addAll calls show up on the next notifyDataSetChanged.
        postList = list;
    }

    @Override
    public int getViewTypeCount() {
        // 设置所有类型的个数
        return 2;
    }

    /**
     * For example, with 20 replies and hasMore true, position 19 becomes the footer, and that
     * reply is not drawn until hasMore turns false.
     */
    @Override
    public int getItemViewType(int position) {
        // 先判断数据集的最后一条，然后根据布尔值来决定
        return (position == postList.size() - 1 && hasMore) ? TYPE_PROGRESS : TYPE_VIEW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each view type inflates its own layout. A recycled view is assumed to match its type, so
        // only the reply branch reads a ViewHolder tag.
        int type = getItemViewType(position);
        if (type == TYPE_VIEW) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_myreply_item, null);
                holder.mSubject = (TextView) convertView.findViewById(R.id.my_reply_subject);
                holder.mDateTime = (TextView) convertView.findViewById(R.id.my_reply_dataline);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mSubject.setText(StringUtil.replaceChart(postList.get(position).getSubject()));
            // The date is formatted into the my_fav_time string resource before it goes through
            // StringUtil.replaceChart, like the subject.
            holder.mDateTime.setText(StringUtil.replaceChart(context.getString(R.string.my_fav_time, postList.get(position).getDateline())));
        } else {
            // 如果是底部条目
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_progress, null);
            }
            // Sent every time the footer is drawn, including redraws, so the handler can receive
            // several next-page messages for one page.
            handler.sendEmptyMessage(MyPostTabView.MSG_NEXT_PAGE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mSubject;
        TextView mDateTime;
    }
}
