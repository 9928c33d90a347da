package com.coloros.bbs.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.coloros.bbs.modules.main.InitApplication;

/**
 * The preference-screen variant of BaseActivity: a PreferenceActivity that the application keeps in
 * its list of open screens, with the back arrow in its action bar.
 */
public abstract class BaseActivity2 extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
