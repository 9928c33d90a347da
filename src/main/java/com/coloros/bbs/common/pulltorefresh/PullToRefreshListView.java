package com.coloros.bbs.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list takes the layout's attributes (divider, selector...) but not its id or visibility,
	 * which stay with this view. It holds one empty header row, so the rows' click positions start
	 * at 1, as the callers' listeners expect.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		View first = listView.getChildAt(0);
		return first == null
				|| (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last == null
				|| (listView.getLastVisiblePosition() == listView.getCount() - 1
						&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
