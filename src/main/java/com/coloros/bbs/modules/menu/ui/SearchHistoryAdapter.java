package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;

import java.util.ArrayList;

/**
 * Past search keywords. It shows the caller's own list, so positions match that list; after
 * changing it the caller must call notifyDataSetChanged.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mHistory;

	public SearchHistoryAdapter(Context context, ArrayList<String> history) {
		mInflater = LayoutInflater.from(context);
		mHistory = history;
	}

	@Override
	public int getCount() {
		return mHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.search_history_text)).setText(mHistory.get(position));
		return convertView;
	}
}
