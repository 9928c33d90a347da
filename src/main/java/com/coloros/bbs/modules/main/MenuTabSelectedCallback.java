package com.coloros.bbs.modules.main;

import com.calvofen.support.widget.ColorSplitMenuView;
import com.coloros.bbs.util.Logger;

/**
 * The bottom menu's report of a tab selected by a tap; the screen switches the page in its
 * onItemClick, so the report is only logged.
 */
class MenuTabSelectedCallback implements ColorSplitMenuView.TabSelectedCallback {
	private final BBSMainActivty activity;

	MenuTabSelectedCallback(BBSMainActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position) {
		Logger.debug("BBSMainActivty", "onTabSelected -- position = " + position + ", shown tab = "
				+ activity.mSelectedTab);
	}
}
