/*
 * Feeds a list view with one row per BuglistBean, plus one extra loading row at the end while
 * hasMore is true. getCount, getItemViewType and getView all read the same two fields, the bean
 * list and hasMore, so setBugList and setFlag must run before the list is told to refresh. Bug
 * rows are recycled through a ViewHolder, but the loading row is inflated fresh each time it is
 * shown.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.BuglistBean;
import com.coloros.bbs.util.StringUtil;

import java.util.ArrayList;

/**
 * Shows bug rows. While more data is expected, a loading row follows the last bean, and that row
 * asks the handler for the next page.
 */
public class BuglistAdapter extends BaseAdapter {

	/**
	 * 类型为列表
	 */
	public static final int TYPE_VIEW = 0;
	/**
	 * 类型为加载更多
	 */
	public static final int TYPE_PROGRESS = 1;
	/**
	 * 消息：加载更多
	 */
	public static final int LOAD_MORE = 110;
	
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Starts true in the constructor, so a non-empty list shows the loading row until
	 * setFlag(false) is called.
	 */
	private boolean hasMore;
	/**
	 * Held by reference and null until setBugList runs; in that case getCount returns 0.
	 */
	private ArrayList<BuglistBean> buglist;
	
	public BuglistAdapter(Context context, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.hasMore = true;
	}
	
	/**
	 * Passing false drops the loading row.
	 */
	public void setFlag(boolean flag) {
		this.hasMore = flag;
	}
	
	public void setBugList(ArrayList<BuglistBean> list) {
		this.buglist = list;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (null!=buglist) {
			// Example: 10 beans with hasMore true gives 11 rows, and index 10 is the loading row.
			// An empty list gives 0 rows even when hasMore is true, so a loading row never appears
			// alone.
			count = buglist.size() > 0 && hasMore ? buglist.size() + 1 : buglist.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// 判断是否是最后一个，并且是否有更多的数据
		// 如果都符合条件，则说明还要加载更多，否则就是列表
		if (position==buglist.size() && hasMore) {
			return TYPE_PROGRESS;
		} else {
			return TYPE_VIEW;
		}
	}
	
	// the loading row opens no bug
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		// 总共2个类型
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		int type = getItemViewType(position);
		
		switch (type) {
		case TYPE_VIEW:
			ViewHolder holder;
			// Reached only for positions below size, so the index is in range.
			final BuglistBean bug = buglist.get(position);
			// A recycled view carries its holder in the tag, which is safe because the list
			// recycles views separately for each view type.
			if (null == convertView) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.view_bug_list_item, null);
				holder.title = (TextView) view.findViewById(R.id.buglist_title);
				holder.author = (TextView) view.findViewById(R.id.buglist_username);
				holder.publishTime = (TextView) view.findViewById(R.id.buglist_publishtime);
				holder.status = (TextView) view.findViewById(R.id.buglist_view_status);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.title.setText(bug.getSubject());
			holder.author.setText(bug.getAuthor());
			holder.publishTime.setText(StringUtil.replaceChart(bug.getDateline()));
			
			holder.status.setText(bug.getStatus());
			if(null != bug.getStatus_color()){
				holder.status.setTextColor(Color.parseColor(bug.getStatus_color()));
			}
			break;
		case TYPE_PROGRESS:
			if (hasMore) {
				view = inflater.inflate(R.layout.view_progress, null);
				// Each time the loading row is built, one LOAD_MORE message goes to the handler,
				// which fetches the next page.
				handler.sendEmptyMessage(LOAD_MORE);
			} else {
				view = inflater.inflate(R.layout.view_progress_no_more, null);
			}
			break;
		}
		return view;
	}
	
	class ViewHolder {
		public TextView title;
		public TextView author;
		public TextView publishTime;
		public TextView status;
	}
}
