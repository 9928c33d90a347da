/*
 * Binds the user's own posts to a list, showing a subject and a formatted date per row. While
 * setFlag leaves more pages available, the row at the last position is drawn as a progress view.
 * That view asks the Handler for the next page with MyPostTabView.MSG_NEXT_PAGE.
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
import com.coloros.bbs.modules.bean.MySelfPostListBean;
import com.coloros.bbs.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPostListAdapter extends BaseAdapter {
    private Context context;
    private List<MySelfPostListBean> postList;
    private Handler handler;
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_PROGRESS = 1;
    /**
     * Starts true; clearing it through setFlag turns the last position back into a normal post
     * row.
     */
    private boolean hasMore;

    public MyPostListAdapter(Context context, Handler handler) {
        super();
        this.context = context;
        postList = new ArrayList<MySelfPostListBean>();
        this.handler = handler;
        hasMore = true;
    }

    public void setFlag(boolean flag) {
        hasMore = flag;
    }

    @Override
    public int getCount() {
        // No extra footer slot is added; the progress view occupies the last real position.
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

    public void setMyPostList(List<MySelfPostListBean> postList) {
        // Keeps the caller's list reference, so notifyDataSetChanged must follow.
        this.postList = postList;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled progress views from being handed to post rows and the
        // reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 posts and hasMore true, position 9 is TYPE_PROGRESS and positions 0 to 8 are
        // TYPE_VIEW; an empty list has no progress row.
        return position == (postList.size() - 1) && hasMore ? TYPE_PROGRESS : TYPE_VIEW;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_VIEW) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_mypost_item, null);
                holder.mSubject = (TextView) convertView.findViewById(R.id.my_post_subject);
                holder.mDateTime = (TextView) convertView.findViewById(R.id.my_post_dataline);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mSubject.setText(postList.get(position).getSubject());
            // The my_fav_time string formats the dateline first, and replaceChart then runs on the
            // whole result.
            holder.mDateTime.setText(StringUtil.replaceChart(context.getString(R.string.my_fav_time,
                    postList.get(position).getDateline())));
        } else {
            // The footer reuses convertView, yet each bind sends MSG_NEXT_PAGE again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
            }
            handler.sendEmptyMessage(MyPostTabView.MSG_NEXT_PAGE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mSubject;
        TextView mDateTime;
    }

}
