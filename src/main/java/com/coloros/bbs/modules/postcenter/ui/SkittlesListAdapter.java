package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.model.bean.SkittlesItem;

import java.util.List;

/**
 * The ratings of a post: member, score and reason. Showing the last row asks the handler for the
 * next page until the list is finished.
 */
public class SkittlesListAdapter extends BaseAdapter {
	private final Context context;
	private final Handler handler;
	private List<SkittlesItem> list;
	private boolean finished;
	private int requestedAt = -1;

	public SkittlesListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public List<SkittlesItem> getList() {
		return list;
	}

	public void setList(List<SkittlesItem> list) {
		this.list = list;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_score_item, parent, false);
		}
		SkittlesItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.user_name)).setText(item.getUsername());
		((TextView) convertView.findViewById(R.id.skittle_count)).setText(item.getScore());
		((TextView) convertView.findViewById(R.id.skittle_reason)).setText(item.getReason());
		// one request per length of the list: the next page is asked for once its last row shows
		if (position == list.size() - 1 && !finished && requestedAt != list.size()) {
			requestedAt = list.size();
			handler.sendEmptyMessage(SkittlesHandler.MSG_LOAD_MORE);
		}
		return convertView;
	}
}
