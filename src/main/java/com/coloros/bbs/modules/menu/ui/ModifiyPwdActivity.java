/*
 * Screen for changing the logged-in user's password. Three fields are checked locally, then the
 * old and new values are hashed with MD5 and sent through NewsRequest.modfiyPassword. The activity
 * is both click listener and the HttpTransAgent's UI callback, so replies arrive in
 * RequestCallBack or RequestError. On success the stored login is cleared and MainActivity is
 * opened; otherwise the message appears in the tips text.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.ModfiyPasswordBean;
import com.coloros.bbs.modules.bean.response.ModfiyPasswordResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.modules.menu.controller.NewsRequest;
import com.coloros.bbs.util.MD5;
import com.coloros.bbs.util.StringUtil;

public class ModifiyPwdActivity extends BaseActivity implements View.OnClickListener, UICallBackInterface {

	private Button mBackBtn;
	private ImageView mRightBtn;
	private TextView mOkBtn;
	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mReNewPwd;
	private TextView mTips;
	private MarqueeText mTitle;
	/**
	 * Read once in onCreate from preferences and reused for the request.
	 */
	private String auth = null;
	private String saltkey = null;
	/**
	 * 接口实现对象
	 */
	private HttpTransAgent handle;
	private PreferencesDB shared;
	private NewsRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modfiy_password);
		request = new NewsRequest(this);
		// this is passed twice: as the context and as the UICallBackInterface that receives
		// replies.
		handle = new HttpTransAgent(this, this);
		shared = PreferencesDB.getInstance(this);
		auth = shared.getValue("auth");
		saltkey = shared.getValue("saltkey");
		findViewById();
	}

	private void findViewById() {
		mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
		mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
		mOldPwd = (EditText) findViewById(R.id.modfiy_pwd_old);
		mNewPwd = (EditText) findViewById(R.id.modfiy_pwd_new);
		mReNewPwd = (EditText) findViewById(R.id.modfiy_pwd_renew);
		mOkBtn = (TextView) findViewById(R.id.modfiy_pwd_ok_btn);
		mTips = (TextView) findViewById(R.id.modfiy_pwd_tips);
		mTitle = (MarqueeText) findViewById(R.id.post_title_text);
		mTitle.setText(R.string.setting_modfiy_pwd);
		mBackBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.post_title_left_btn:
				ModifiyPwdActivity.this.finish();
				ModifiyPwdActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.modfiy_pwd_ok_btn:
				checkPwd();
			break;
		}
	}

	/**
	 * Checks stop at the first problem, in this order: empty old, empty new, empty confirmation,
	 * strength of the new password, then a match. A request is sent only when all of them pass.
	 */
	private void checkPwd() {
		String oldPwd = mOldPwd.getText().toString();
		String newPwd = mNewPwd.getText().toString();
		String rePwd = mReNewPwd.getText().toString();
		if(StringUtil.isEmpty(oldPwd)){
			mTips.setText(R.string.modfiy_pwd_old);
		}else{
			if(StringUtil.isEmpty(newPwd)){
				mTips.setText(R.string.modfiy_pwd_new);
			}else{
				if(StringUtil.isEmpty(rePwd)){
					mTips.setText(R.string.modfiy_pwd_renew);
				}else{
					// A non-zero code from checkPassWord is shown through showToast, and the new
					// field is cleared so it must be retyped.
					int result = StringUtil.checkPassWord(newPwd);
					if(result != 0){
						showToast(result);
						mNewPwd.setText("");
					}else{
						if(!newPwd.equals(rePwd)){
							mTips.setText( R.string.register_repassword_tips2);
							mReNewPwd.setText("");
						}else{
							requestModfiy(oldPwd,newPwd);
						}
					}
				}
			}
		}
	}

	private void requestModfiy(String oldPwd, String newPwd) {
		// Both passwords leave as MD5 digests, not as typed text.
		String old_pwd = MD5.getMD5Str(oldPwd);
		String new_pwd = MD5.getMD5Str(newPwd);
		request.modfiyPassword(handle, auth, saltkey, old_pwd, new_pwd);
	}

	/**
	 * Codes outside 4 to 8 match no case and leave the previous tip in place.
	 */
	private void showToast(int id){
		switch(id){
		case 7:
			mTips.setText(R.string.register_error7);
			break;
		case 8:
			mTips.setText(R.string.register_error8);
			break;
		case 5:
			mTips.setText(R.string.register_error5);
			break;
		case 6:
			mTips.setText(R.string.register_error6);
			break;
		case 4:
			mTips.setText(R.string.register_password_reminder);
			break;
		}
	}

	@Override
	public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
		// This cast holds because modfiyPassword is the only request this screen sends.
		ModfiyPasswordResponse response = (ModfiyPasswordResponse)bean;
		ModfiyPasswordBean modfiy = response.getVariables();
		if(modfiy.getStatus().equals("1")){
			handle.ShowToast(getString(R.string.modfiy_success));
			// Login state is cleared in preferences and in InitApplication before MainActivity
			// starts.
			PreferencesDB.getInstance(ModifiyPwdActivity.this).LogOut();
			InitApplication.setLogged(false);
			sendBroadcast(new Intent("post_newthread_succeed"));
			Intent intent = new Intent(ModifiyPwdActivity.this,MainActivity.class);
			startActivity(intent);
			ModifiyPwdActivity.this.finish();
			ModifiyPwdActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else{
			mTips.setText(modfiy.getMsg());
		}
	}

	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// A flag of 5 shows the cancel toast but keeps the screen open; any other flag puts
		// errorMsg in the tips.
		if(errorFlag == 5){
			handle.ShowToast(getString(R.string.modfiy_cancel));
			ModifiyPwdActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else{
			mTips.setText(errorMsg);
		}
	}

	/**
	 * Overridden so every close, including after a successful change, plays the slide-out
	 * animation.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
