package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.coloros.bbs.R;

import java.util.ArrayList;

/**
 * Past search keywords. It shows the caller's own list, so positions match that list; after
 * changing it the caller must call notifyDataSetChanged.
 */
public class SearchHistoryAdapter extends ArrayAdapter<String> {

	public SearchHistoryAdapter(Context context, ArrayList<String> history) {
		super(context, R.layout.item_search_history, R.id.search_history_text, history);
	}
}
