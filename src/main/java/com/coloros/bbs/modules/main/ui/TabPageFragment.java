package com.coloros.bbs.modules.main.ui;

import com.coloros.bbs.base.BaseSearchFragment;
import com.coloros.bbs.modules.model.entity.AdItem;

/**
 * A page of the main screen's bottom tabs; the screen hands itself in as the Callback.
 */
public class TabPageFragment extends BaseSearchFragment {

	public interface Callback {
		void switchTab(int tabId, boolean inInternal);

		void showFeedFragment(String showFeedIndex, boolean inInternal);

		void updateActionBarStyle(AdItem data);
	}

	protected Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
