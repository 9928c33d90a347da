/*
 * Adapter for the comment list of a single reply. Each comment becomes one row showing the author,
 * the comment text and the date. While hasMore is set, one extra progress row follows the
 * comments. Drawing that row sends message 100 to the handler supplied by the activity, which
 * loads the next page and then calls setList, setHasMore and notifyDataSetChanged.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.ChatItemBean;
import com.coloros.bbs.modules.bean.CommentBean;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PostCommentListAdapter extends BaseAdapter{

	/**
	 * MSG_NEXT_PAGE must equal the what value that the activity's handler checks for, which is
	 * 100.
	 */
	private final int TYPE_VIEW = 0, TYPE_PROGRESS = 1, MSG_NEXT_PAGE = 100;
	private Context context;
	private List<CommentBean> list;
	private ChatItemBean post;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Starts as true, but getCount adds no progress row until the list holds at least one comment.
	 */
	private boolean hasMore = true;
	
	public PostCommentListAdapter(Context context,Handler handler,ChatItemBean post){
		this.context = context;
		this.post = post;
		list = new ArrayList<CommentBean>();
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}
	
	/**
	 * Stores the caller's list object itself rather than a copy.
	 */
	public void setList(List<CommentBean> list){
		this.list = list;
	}
	
	public void setHasMore(boolean val){
		hasMore = val;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == TYPE_VIEW){			
			final CommentBean comment = list.get(position);
			HolderView holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.view_chat_reply_item, null);
				holder = new HolderView();
				holder.tvcontent = (TextView) convertView.findViewById(R.id.tvreplayContent);
				holder.tvdate= (TextView) convertView.findViewById(R.id.tvreplayDate);

				convertView.setTag(holder);
			}
			else
			{
				holder = (HolderView) convertView.getTag();
			}
			String name = comment.getAuthor() + "：";
			// HTML tags are stripped from the comment text before the author prefix with its
			// full-width colon is prepended.
			String content = name + StringUtil.removeHTMLTag(comment.getComment());
			String date = comment.getDateline();
			// A null dateline is passed to the view as it is.
			if(date != null){
				date = date.replace("&nbsp;", "");
			}

			holder.tvcontent.setText(Utils.getUtils().convertNormalCharSequenceToSpannableStr(name,content));

			holder.tvdate.setText(date);

		}else{
			if(convertView == null){
				convertView = inflater.inflate(R.layout.view_progress, null);
			}
			// Sent on every draw of this row, including redraws. The activity's isLoading flag and
			// page check filter out repeated messages.
			handler.sendEmptyMessage(MSG_NEXT_PAGE);
		}
		return convertView;
	}

	
	@Override
	public int getCount() {
		// For example, 10 comments with hasMore give 11 rows, and index 10 is the progress row. An
		// empty list gives 0 rows.
		return list.size() > 0 && hasMore ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	    
	@Override
	public int getItemViewType(int position) {
		// While hasMore is true, a progress row follows the last comment.
		return (position == list.size() && hasMore) ? TYPE_PROGRESS:TYPE_VIEW;
	}
	
	class HolderView
	{
		TextView tvcontent,tvdate;
	}
	
}
