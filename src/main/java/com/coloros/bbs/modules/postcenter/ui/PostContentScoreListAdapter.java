/*
 * Binds a list of PostAuthorScoreBean ratings to rows showing the user name, the date, and a
 * credit label followed by the score. Row views are reused through a HolderView kept in each
 * view's tag. The list starts empty and is replaced by setList, and getCount, getItem and getView
 * all read that same list.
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
import com.coloros.bbs.modules.bean.PostAuthorScoreBean;

import java.util.ArrayList;
import java.util.List;

public class PostContentScoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<PostAuthorScoreBean> list;
	private final int TYPE_VIEW = 0;
	private final int TYPE_PROGRESS = 1;
	private final int MSG_NEXT_PAGE = 100;
	private boolean hasMore = true;
	private Handler handler;

	public PostContentScoreListAdapter(Context context, Handler handler) {
		this.context = context;
		// Starts empty so the adapter reports zero rows before setList is called.
		this.list = new ArrayList<PostAuthorScoreBean>();
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	public void setList(List<PostAuthorScoreBean> list) {
		// Keeps the caller's list reference as given; callers set it before attaching the adapter,
		// as PostContentScoreListActivity does.
		this.list = list;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostAuthorScoreBean bean = list.get(position);
		HolderView holderView = null;
		// A new row inflates the item layout once and caches its three TextViews; a recycled row
		// takes them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_score_item, null);
			holderView = new HolderView();
			holderView.tvname = (TextView) convertView.findViewById(R.id.score_username);
			holderView.tvdate = (TextView) convertView.findViewById(R.id.score_dataline);
			holderView.tvcontent = (TextView) convertView.findViewById(R.id.score_score);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		String username = bean.getUsername();
		String dateline = bean.getDateline();
		String score = bean.getScore();
		if (dateline != null) {
			// Drops the HTML non-breaking space entities that come with the date text.
			dateline = dateline.replace("&nbsp;", "");
		}
		holderView.tvname.setText(username);
		// An extcredits of "1" picks the first credit label and any other value the second; the
		// score text is appended as is, for example the label followed by "+5".
		holderView.tvcontent.setText(context.getString(bean.getExtcredits().equals("1")? R.string.post_score_extcredits1:R.string.post_score_extcredits2) +score);
		holderView.tvdate.setText(dateline);
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public int getItemViewType(int position) {
		// With 5 rows, only position 4 reports TYPE_PROGRESS, and only while hasMore is true.
		if (position == (list.size() - 1) && hasMore) {
			return TYPE_PROGRESS;
		}
		return TYPE_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class HolderView {
		TextView tvname;
		TextView tvcontent;
		TextView tvdate;
	}

}
