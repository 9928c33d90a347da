/*
 * The main screen hosts a single HomeFragment in content_layout and passes the launch intent's
 * extras to it as arguments. The back key is handled against the currently selected menu item
 * (AppConstants.curItem). On the home item a double press within two seconds exits. On any other
 * item the menu returns to home.
 */
package com.coloros.bbs.modules.main;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.modules.main.desktop.MenuView;
import com.oppo.statistics.NearMeStatistics;

/**
 * 功能：主界面
 * */
public class MainActivity extends BaseActivity{
	private HomeFragment homeFragment;

	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCurrentActivityName(this.getClass().getSimpleName());
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		homeFragment = new HomeFragment();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			homeFragment.setArguments(bundle);
		}
		// The "home" tag lets the fragment be looked up later; popBackToHome reuses this same
		// instance.
		getFragmentManager().beginTransaction().add(R.id.content_layout, homeFragment, "home").commit();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		NearMeStatistics.onPause(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * 恢复默认主页界面
	 */
	public void popBackToHome() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content_layout, homeFragment);
		transaction.commit();
		homeFragment.updateMenuToHome();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕获返回键
		if (keyCode == KeyEvent.KEYCODE_BACK){
			switch (AppConstants.curItem){
				case MenuView.HOME:
					exitApp();
					return true;
				// Any item other than HOME is switched back to home, and the key still goes to
				// super.onKeyDown.
				default:
					//恢复默认主页界面
					homeFragment.updateMenuToHome();
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出应用程序
	 */
	public void exitApp() {
		// 两次返回间隔不超过2000毫秒则退出
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, R.string.home_exit_tip, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// 关闭所有页面并退出
			InitApplication.getInstance().removeAllActivity();
			homeFragment = null;
			finish();
		}
	}
	

	


}
