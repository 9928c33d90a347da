/*
 * Adapts a list of child items to popup rows, each row showing one item's text. Rows are reused
 * through convertView, and ids are positions.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;

import java.util.List;

/**
 * Rows of the child-forum popup, one text per item.
 */
public class MenuPopAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PostListActivity.ChildItemBean> mItems;

	/**
	 * The caller's list is kept, not copied, so changes to it show once the adapter is notified.
	 */
	public MenuPopAdapter(Context context, List<PostListActivity.ChildItemBean> items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no reused row comes in; the text is set below either way, so a
			// reused row shows the current item.
			convertView = mInflater.inflate(R.layout.item_menu_pop, parent, false);
		}
		((TextView) convertView.findViewById(R.id.menu_pop_item_text)).setText(mItems.get(position).getText());
		return convertView;
	}
}
