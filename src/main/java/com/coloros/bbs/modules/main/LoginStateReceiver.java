package com.coloros.bbs.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

/**
 * The login and logout broadcasts: after a login the me tab opens on a tap; after a logout it
 * prompts for a login again, loses its badge, and a shown me tab gives way to the home tab.
 */
class LoginStateReceiver extends BroadcastReceiver {
	private final BBSMainActivty activity;

	LoginStateReceiver(BBSMainActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.mBottomMenuView.getMenuItems().size() == 0) {
			return;
		}
		MenuItem meItem = (MenuItem) activity.mBottomMenuView.getMenuItems().get(BBSMainActivty.LOCAL_PAGE_TYPE);
		if ("com.coloros.action.login".equals(intent.getAction())) {
			meItem.setCheckable(true);
		} else {
			meItem.setCheckable(false);
			((com.calvofen.support.d.c) meItem).c(0);
			if (activity.mSelectedTab == BBSMainActivty.LOCAL_PAGE_TYPE) {
				activity.switchTab(BBSMainActivty.HOME_PAGE_TYPE, false);
			}
		}
	}
}
