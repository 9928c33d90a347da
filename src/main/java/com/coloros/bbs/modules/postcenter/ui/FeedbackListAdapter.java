package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.os.Handler;

import com.coloros.bbs.modules.bean.BuglistBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback list of FeedbackActivity, in the rows of the bug list: the items are the list that
 * the rows show, so a page appended to getItems() shows too; while loading is not finished a
 * loading row asks the handler for the next page (BuglistAdapter.LOAD_MORE).
 */
public class FeedbackListAdapter extends BuglistAdapter {
	private ArrayList<BuglistBean> items;

	public FeedbackListAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	public void setLoadFinished(boolean finished) {
		setFlag(!finished);
	}

	public List<BuglistBean> getItems() {
		return items;
	}

	public void setItems(List<BuglistBean> items) {
		this.items = new ArrayList<BuglistBean>(items);
		setBugList(this.items);
	}
}
