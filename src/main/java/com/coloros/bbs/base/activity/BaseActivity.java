/*
 * Base of the main screens, not tied to a layout. In onCreate each screen opens the shared
 * PreferencesDB as baseDB and registers itself through InitApplication.addActivity. In onDestroy
 * it unregisters again, before the framework tears it down.
 */
package com.coloros.bbs.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.main.InitApplication;

/**
 * 主界面各页面的基类
 */
public class BaseActivity extends Activity {
	protected PreferencesDB baseDB;
	private String currentActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseDB = PreferencesDB.getInstance(this);
		InitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setCurrentActivityName(String name) {
		currentActivityName = name;
	}

	public void ShowToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
