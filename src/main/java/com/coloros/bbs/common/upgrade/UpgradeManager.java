package com.coloros.bbs.common.upgrade;

import android.app.Activity;
import android.content.Context;

import com.coloros.bbs.modules.main.desktop.AppUpgradeTool;

/**
 * The main screen's upgrade check, handed on to the main version's AppUpgradeTool: the check runs
 * for the attached activity, which shows the offer; an automatic check says nothing when the app
 * is up to date.
 */
public class UpgradeManager {
	private static UpgradeManager instance;
	private Activity activity;

	private UpgradeManager() {
	}

	public static synchronized UpgradeManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

	public void attach(Activity activity) {
		this.activity = activity;
	}

	public void checkUpgrade() {
		if (activity != null) {
			new AppUpgradeTool(activity, true).checkUpgrade();
		}
	}
}
