/*
 * Shows and edits user settings: two toggles that save network-related flags, a popup choice of
 * picture upload type, cache size and clearing, the app version, the download path, and, for
 * logged-in users, password change and logout. onCreate resolves the two cache directories and
 * creates the HTTP agent, then the private findViewById wires the views and listeners. onResume
 * re-reads preferences and login state each time the screen comes back. Clearing the cache runs on
 * a worker thread that posts messages 1 and 2 to mHander, which shows and closes the progress
 * dialog on the main thread. The picture-type popup lives in static PopupWindowManager fields,
 * which finish releases.
 */
package com.coloros.bbs.modules.menu.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.util.Utils;
import com.oppo.statistics.NearMeStatistics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UserSettingsActivity extends BaseActivity implements View.OnClickListener{

	private Button mLeftBtn;
	private LinearLayout mUploadPicBtn;
	private LinearLayout mModfiyPwdBtn;
	private LinearLayout mExitAccount;
	private LinearLayout mClearCacheBtn;
	private LinearLayout mModfiyLayout;
	private ImageView mRightBtn;
	private MarqueeText mTitle;
	private ToggleButton mWifiToggleBtn;
	private ToggleButton mDownloadRomBtn;
	private TextView mVersionTv;
	private TextView mPicUploadType;
	private TextView mCacheSize;
	private TextView mDownloadPath;

	private File picFile;
	private File postFile;


	private HttpTransAgent handle=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);

		// These are the two directories whose sizes onResume adds up and that ClearCachThread
		// empties, so a changed cache location must be kept in step in all three places.
		picFile=new File(AppConstants.APP_DIR+AppConstants.CACHE_DIR);
		postFile=new File(AppConstants.POST_CACHE_DIR);
		// Must exist before any cache clear, because mHander calls startprogress and closeProgress
		// on it.
		handle=new HttpTransAgent(this,null);

		findViewById();

	}

	/*
	 * wifi状态改变监听器
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener=new CompoundButton.OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Saves the flag that onResume reads back under the key setting_wifi; setChecked in
			// onResume also lands here when it changes the state.
			PreferencesDB.getInstance(UserSettingsActivity.this).wifiState(isChecked);
		}
	};

	/*
	 * wifi下适配rom状态改变监听器
	 */
	CompoundButton.OnCheckedChangeListener dowloadRomListener=new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The stored flag is read back in onResume under the key setting_wifi_downrom.
			PreferencesDB.getInstance(UserSettingsActivity.this).wifiState4DownRom(isChecked);
		}
	};
	/*
	 * 上传图片设置监听器
	 */
	CompoundButton.OnCheckedChangeListener picChanageListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The two popup buttons act as a radio pair: checking one unchecks the other, updates
			// the label and stores true for yesPic or false for noPic. The uncheck that
			// setChecked(false) triggers re-enters this listener with isChecked false and only
			// dismisses the popup.
			if(buttonView==PopupWindowManager.noPic){
				if(isChecked){
					PopupWindowManager.yesPic.setChecked(false);
					mPicUploadType.setText(R.string.setting_upload_nopic);
					PreferencesDB.getInstance(UserSettingsActivity.this).uploadPicType(false);
				}
			}else if(buttonView== PopupWindowManager.yesPic){
				if(isChecked){
					PopupWindowManager.noPic.setChecked(false);
					mPicUploadType.setText(R.string.setting_upload_yespic);
					PreferencesDB.getInstance(UserSettingsActivity.this).uploadPicType(true);
				}
			}
			// Runs for every event, checked or not, so a tap on either option closes the popup.
			if(PopupWindowManager.mPicUploadSelWindow!=null){
				PopupWindowManager.mPicUploadSelWindow.dismiss();
			}
		}
	};

	/**
	 * Private overload sharing the Activity method's name; the calls inside pass an int and so
	 * resolve to the framework view lookup.
	 */
	private void findViewById(){
		mWifiToggleBtn=(ToggleButton)findViewById(R.id.setting_toggle_wifi);
		mDownloadRomBtn=(ToggleButton)findViewById(R.id.setting_download_wifi);
		mLeftBtn=(Button)findViewById(R.id.post_title_left_btn);
		mRightBtn=(ImageView)findViewById(R.id.post_title_right_btn);
		mTitle=(MarqueeText)findViewById(R.id.post_title_text);
		mExitAccount=(LinearLayout)findViewById(R.id.setting_exit_account);
		mVersionTv=(TextView)findViewById(R.id.setting_version);
		mModfiyPwdBtn=(LinearLayout)findViewById(R.id.setting_modfiy_pwd);
		mModfiyLayout=(LinearLayout)findViewById(R.id.setting_modfiy_pwd_layout);
		mUploadPicBtn=(LinearLayout)findViewById(R.id.setting_upload_pic);
		mClearCacheBtn=(LinearLayout)findViewById(R.id.setting_clear_cache);
		mPicUploadType=(TextView)findViewById(R.id.setting_pic_upload_type);
		mCacheSize=(TextView)findViewById(R.id.setting_cache_size);

		mWifiToggleBtn.setOnCheckedChangeListener(checkChangeListener);
		mDownloadRomBtn.setOnCheckedChangeListener(dowloadRomListener);
		mLeftBtn.setOnClickListener(this);
		mModfiyPwdBtn.setOnClickListener(this);
		mUploadPicBtn.setOnClickListener(this);
		mExitAccount.setOnClickListener(this);
		mClearCacheBtn.setOnClickListener(this);

		// getVersion returns an empty string if the package lookup fails, and the label is then
		// formatted with that empty version.
		mVersionTv.setText(getString(R.string.setting_version,getVersion()));
		mDownloadPath=(TextView) findViewById(R.id.setting_download_path);
		mDownloadPath.setText(AppConstants.SAVE_DIR);

	}
	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume rather than once, so the toggles show values changed while the
		// screen was away.
		boolean isWifi=PreferencesDB.getInstance(this).isGetHDPic("setting_wifi");
		boolean isWifiDownRom=PreferencesDB.getInstance(this).isDownRom4Wifi("setting_wifi_downrom");
		// setChecked fires the listeners attached in findViewById only when the state actually
		// changes, and they write the same value straight back to preferences.
		mWifiToggleBtn.setChecked(isWifi);
		mDownloadRomBtn.setChecked(isWifiDownRom);

		mRightBtn.setVisibility(View.GONE);
		mTitle.setText(R.string.setting_title);

		boolean ret=PreferencesDB.getInstance(this).getUploadPicType("upload_pic_type");
		if(ret){
			mPicUploadType.setText(R.string.setting_upload_yespic);
		}else{
			mPicUploadType.setText(R.string.setting_upload_nopic);
		}
		// The logged-in rows are only made visible here; logout hides nothing because it finishes
		// the screen.
		if(InitApplication.isLogged()){
			mExitAccount.setVisibility(View.VISIBLE);
			mModfiyPwdBtn.setVisibility(View.VISIBLE);
			mModfiyLayout.setVisibility(View.VISIBLE);
		}
		// Both directory sizes are added as one byte total before formatting, so the label shows
		// their combined size.
		mCacheSize.setText(Utils.readableFileSize(Utils.getFileSize(picFile)+Utils.getFileSize(postFile)));

		//统计页面
		NearMeStatistics.onResume(this);
	}
	private String getVersion(){
		String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
	}


	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.post_title_left_btn:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.setting_modfiy_pwd:
				startActivity(new Intent(this, ModifiyPwdActivity.class));
				break;
			case R.id.setting_clear_cache:
				// An empty size label means a clear already ran on this screen, because mHander
				// blanks it afterwards; a second tap then only shows a toast.
				if(!mCacheSize.getText().equals("")) {
					new Thread(new ClearCachThread()).start();
				}else{
					Toast.makeText(this, R.string.setting_clear_empty, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.setting_upload_pic:
				PopupWindowManager.showPicUploadType(mUploadPicBtn,this, picChanageListener);
				break;
			case R.id.setting_exit_account:
				// Logout order: clear the stored login, reset the in-memory flag, send a global
				// broadcast and a local logout broadcast, then close the screen and report
				// sign-off to the analytics library.
				PreferencesDB.getInstance(this).LogOut();
				InitApplication.setLogged(false);
				sendBroadcast();
				android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.coloros.action.logout"));
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				MobclickAgent.onProfileSignOff();
				break;
			default:
				break;
		}
	}


	/**
	 * Sends a system-wide broadcast with the action post_newthread_succeed, which the logout
	 * branch of onClick uses to notify other screens.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent(
				"post_newthread_succeed");
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isJudge=false;
		// A back-key press finishes with the same slide animation as the left title button and
		// returns true, so the default back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& ( event.getAction() == KeyEvent.ACTION_DOWN) ) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			isJudge=true;
		}else
			isJudge= super.onKeyDown(keyCode, event);

		return isJudge;
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计页面
		NearMeStatistics.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		// The popup is held in a static field, so it is dismissed and cleared here to avoid
		// keeping it after this activity is gone.
		if(PopupWindowManager.mPicUploadSelWindow!=null){
			PopupWindowManager.mPicUploadSelWindow.dismiss();
			PopupWindowManager.mPicUploadSelWindow=null;
		}
	}

	class ClearCachThread implements Runnable{

		@Override
		public void run() {
			// Message 1 goes out before deleting and 2 after, so the progress dialog brackets the
			// deletion; views are touched only in mHander, never on this worker thread.
			mHander.sendEmptyMessage(1);

			Utils.delAllFile(AppConstants.APP_DIR+AppConstants.CACHE_DIR);
			Utils.delAllFile(AppConstants.POST_CACHE_DIR);

			mHander.sendEmptyMessage(2);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHander=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				handle.startprogress("", ProgressDialog.STYLE_HORIZONTAL);
			}else{
				mCacheSize.setText("");
				Toast.makeText(UserSettingsActivity.this, R.string.setting_clear_success,
						Toast.LENGTH_SHORT).show();
				handle.closeProgress();
			}
		};
	};
}
