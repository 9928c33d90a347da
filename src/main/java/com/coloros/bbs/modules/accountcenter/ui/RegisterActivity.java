/*
 * Runs a three-step account registration screen: step 1 sends a phone number or email, step 2
 * sends the code the user received, and step 3 sends a username and password together with both
 * earlier values. Each button click checks its inputs locally and, if they pass, sends a request
 * through acconutRequest and handle. Replies come back in RequestCallBack, keyed by message id,
 * which hides one step layout and shows the next. After a successful registration the credentials
 * and login data are stored, an optional avatar picked from the camera or gallery is uploaded from
 * a temp JPEG, and registerFinish then opens the main screen. checkType, activationCode,
 * currentCheckType and isUploadAvatar carry state from earlier steps into later ones.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.common.view.SelectDialog;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.controller.Account;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.LoginVariablesBean;
import com.coloros.bbs.modules.bean.response.CommonVariablesResponse;
import com.coloros.bbs.modules.bean.response.ModfiyAvatarResponse;
import com.coloros.bbs.modules.bean.response.UserBeanResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.TimeCount;
import com.oppo.statistics.NearMeStatistics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册类
 * 
 */
public class RegisterActivity extends BaseActivity implements UICallBackInterface, View.OnClickListener, android.content.DialogInterface.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    // 手机注册时
    private final long millisInFuture = 1 * 60 * 1000;
    // 邮箱注册时
    private final long millisInFutureM = 10 * 60 * 1000;

    /**
     * Tick passed to TimeCount for both countdowns: 1 * 1000 = 1000 ms, so the phone countdown of
     * 1 * 60 * 1000 = 60000 ms has 60 ticks and the email one of 600000 ms has 600.
     */
    private final long countDownInterval = 1 * 1000;
    /**
     * Builds and sends the three registration requests and the avatar upload through handle; the
     * replies are read in RequestCallBack by message id.
     */
    private Account acconutRequest;
    /**
     * Receives this activity twice when created, once as context and once as the
     * UICallBackInterface whose RequestCallBack and RequestError react to replies.
     */
    private HttpTransAgent handle;
    private EditText mCheckType, mUserName, mPassword, mActivationCode, mRePassword;
    private TextView mStep1NextBtn, mStep2NextBtn, mSaveBtn, mErrorTips, mError2Tips, mError3Tips, mCheckTips,
            mShowAgreenment;
    private TextView mReGetCode, mShowPwdText;
    private CheckBox mRegRedCB, mShowPwdCB;
    private LinearLayout mStep1Layout, mStep2Layout, mStep3Layout;
    /**
     * 1 means phone and 2 means email; set in requestActivCode and read by toSetp2 to choose the
     * tip text and countdown length.
     */
    private int currentCheckType = 1;
    /**
     * Mirrors the visible layout; toSetp2 sets it to 2 and toSetp3 to 3.
     */
    private int currentStep = 1;
    /**
     * Hold the values read at the latest step-1 and step-2 clicks; step 2 sends checkType again,
     * and step 3 sends both, so the earlier steps must have run first.
     */
    private String checkType, activationCode;
    /**
     * Created anew each time step 2 opens; toSetp2 cancels the previous one before replacing it.
     */
    private TimeCount timeCount;
    private PreferencesDB shared;
    private Button mBackBtn;
    private ImageView mRightBtn, mAvatar;
    private MarqueeText mTitle;
    /**
     * Fixed temp JPEG that the camera or gallery writes through EXTRA_OUTPUT, that
     * onActivityResult decodes, that uploadImagFile uploads and that delTemp deletes.
     */
    private String tempPath = "file:///" + AppConstants.TEMP_FILE + "/temp.jpg";
    private Uri pick_pic = Uri.parse(tempPath);
    /**
     * Set only when a picker returns RESULT_OK; after registration it decides between uploading
     * the temp file and finishing directly.
     */
    private boolean isUploadAvatar = false;
    private ImageLoader imageLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        acconutRequest = new Account();
        shared = PreferencesDB.getInstance(this);
        handle = new HttpTransAgent(this, this);
        imageLoader = ImageLoader.getInstance(this);
        // The folder must exist before a picker is asked to write temp.jpg into it.
        if (!new File(AppConstants.TEMP_FILE).exists()) {
            new File(AppConstants.TEMP_FILE).mkdir();// 创建文件夹
        }
        findViewById();
        // Runs after findViewById because the fields must be bound first; the keys match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mCheckType.setText(savedInstanceState.getString("checkType"));
            mUserName.setText(savedInstanceState.getString("username"));
            mPassword.setText(savedInstanceState.getString("password"));
            mRePassword.setText(savedInstanceState.getString("confirm_password"));
            mActivationCode.setText(savedInstanceState.getString("activationCode"));
        }
    }

    /**
     * Binds every view, hides the right title button and sends all clicks to onClick; only the
     * show-password checkbox uses checkBoxListener instead.
     */
    private void findViewById() {
        mCheckType = (EditText) findViewById(R.id.reg_check_type);
        mActivationCode = (EditText) findViewById(R.id.reg_checkcode);
        mPassword = (EditText) findViewById(R.id.reg_pwd);
        mRePassword = (EditText) findViewById(R.id.reg_re_pwd);
        mUserName = (EditText) findViewById(R.id.reg_username);
        mStep1NextBtn = (TextView) findViewById(R.id.reg_step1_next);
        mStep2NextBtn = (TextView) findViewById(R.id.reg_step2_next);
        mSaveBtn = (TextView) findViewById(R.id.reg_step3_save);
        mErrorTips = (TextView) findViewById(R.id.reg_error_tips);
        mError2Tips = (TextView) findViewById(R.id.reg_error2_tips);
        mError3Tips = (TextView) findViewById(R.id.reg_error3_tips);
        mCheckTips = (TextView) findViewById(R.id.reg_step2_tips);
        mReGetCode = (TextView) findViewById(R.id.reg_getcode_again);
        mShowPwdText = (TextView) findViewById(R.id.reg_show_pwd_text);
        mShowAgreenment = (TextView) findViewById(R.id.reg_show_agreenment);
        mRegRedCB = (CheckBox) findViewById(R.id.reg_red_check);
        mShowPwdCB = (CheckBox) findViewById(R.id.reg_show_pwd);
        mStep1Layout = (LinearLayout) findViewById(R.id.reg_step1_layout);
        mStep2Layout = (LinearLayout) findViewById(R.id.reg_step2_layout);
        mStep3Layout = (LinearLayout) findViewById(R.id.reg_step3_layout);
        mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mTitle = (MarqueeText) findViewById(R.id.post_title_text);
        mAvatar = (ImageView) findViewById(R.id.reg_user_avatar);
        mRightBtn.setVisibility(View.GONE);
        mTitle.setText(R.string.register_title);

        mStep1NextBtn.setOnClickListener(this);
        mStep2NextBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mReGetCode.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mShowPwdText.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mShowAgreenment.setOnClickListener(this);
        // A check change, including one made by tapping the label text in onClick, switches both
        // password fields between hidden and visible.
        mShowPwdCB.setOnCheckedChangeListener(checkBoxListener);
    }

    /**
     * 第一步 请求输入手机或邮箱获取验证码
     */
    private void requestActivCode() {
        // 获取当前用户输入手机号码或邮箱名称
        checkType = mCheckType.getText().toString();
        // Checks run in order: empty input, then the agreement checkbox, then the format. Only the
        // first failure is shown in mErrorTips and nothing is sent.
        if (StringUtil.isEmpty(checkType)) {
            mErrorTips.setText(R.string.register_checktype_tips1);
        }
        else if (!mRegRedCB.isChecked()) {
            mErrorTips.setText(R.string.register_checktype_tips3);
        }
        else {
            // 根据当前用户输入判断是手机号码还是邮箱地址
            if (StringUtil.isPhoneNum(checkType)) {
                // Phone and email send the same request; the type only changes the step-2 tip and
                // countdown once the server accepts it.
                currentCheckType = 1;
                acconutRequest.registerByStep1(handle, checkType);
            }
            else if (StringUtil.isEmail(checkType)) {
                currentCheckType = 2;
                acconutRequest.registerByStep1(handle, checkType);
            }
            else {
                mErrorTips.setText(R.string.register_checktype_tips2);
            }
        }
    }

    /**
     * 验证手机或邮箱的验证码是否正确
     */
    private void requestCheckCode() {
        // 获取用户输入的验证码信息
        activationCode = mActivationCode.getText().toString();
        // An empty code shows tips1 and a code that fails StringUtil.isCheckCode shows tips2; only
        // a code that passes both is sent with the checkType saved in step 1.
        if (StringUtil.isEmpty(activationCode)) {
            mError2Tips.setText(R.string.register_checkcode_tips1);
        }
        else if (!StringUtil.isCheckCode(activationCode)) {
            mError2Tips.setText(R.string.register_checkcode_tips2);
        }
        else {
            // 验证验证码的合法性
            acconutRequest.registerByStep2(handle, activationCode, checkType);
        }
    }

    /**
     * 完成注册手机或邮箱
     */
    private void requestInfo() {
        // Fields are read fresh on each click, and the empty checks run username, password,
        // confirmation so only the first missing field is reported.
        String username = mUserName.getText().toString();
        String password = mPassword.getText().toString();
        String rePassword = mRePassword.getText().toString();
        if (StringUtil.isEmpty(username)) {
            mError3Tips.setText(R.string.register_username_tips1);
        }
        else if (StringUtil.isEmpty(password)) {
            mError3Tips.setText(R.string.register_password_tips1);
        }
        else if (StringUtil.isEmpty(rePassword)) {
            mError3Tips.setText(R.string.register_repassword_tips1);
        }
        else {
            // 依次验证用户名,密码的合法性
            int result = StringUtil.checkUserName(username);
            // StringUtil.checkUserName returns 0 for an accepted name; any other value is shown
            // through showToast and the name field is cleared for retyping.
            if (result != 0) {
                showToast(result);
                mUserName.setText("");
            }
            else {
                result = StringUtil.checkPassWord(password);
                // Same rule for the password: a non-zero result code is shown and only the
                // password field is cleared.
                if (result != 0) {
                    showToast(result);
                    mPassword.setText("");
                }
                else {
                    // The request is sent only when both entries match exactly; otherwise just the
                    // confirmation field is cleared.
                    if (password.equals(rePassword)) {
                        acconutRequest.registerByStep3(handle, username, password, checkType, activationCode);
                    }
                    else {
                        mError3Tips.setText(R.string.register_repassword_tips2);
                        mRePassword.setText("");
                    }
                }

            }

        }
    }

    /**
     * Maps result codes 1 to 8 from the StringUtil checks onto text in mError3Tips rather than a
     * toast; 0 and any other code leave the tip unchanged.
     */
    private void showToast(int resultid) {
        switch (resultid) {
            case 1:
                mError3Tips.setText(R.string.register_username_reminder);
                break;
            case 2:
                mError3Tips.setText(R.string.register_error2);
                break;
            case 3:
                mError3Tips.setText(R.string.register_error3);
                break;
            case 4:
                mError3Tips.setText(R.string.register_password_reminder);
                break;
            case 5:
                mError3Tips.setText(R.string.register_error5);
                break;
            case 6:
                mError3Tips.setText(R.string.register_error6);
                break;
            case 7:
                mError3Tips.setText(R.string.register_error7);
                break;
            case 8:
                mError3Tips.setText(R.string.register_error8);
                break;
            default:
                break;
        }
    }

    /**
     * 切换到第二个窗口.....
     */
    private void toSetp2() {
        // Swaps the step layouts and moves focus to the code field so the user can type at once.
        mStep1Layout.setVisibility(View.GONE);
        mStep2Layout.setVisibility(View.VISIBLE);
        mActivationCode.setFocusable(true);
        mActivationCode.setFocusableInTouchMode(true);
        mActivationCode.requestFocus();
        // A re-sent code also lands here, so the running countdown is stopped to keep two timers
        // from updating mReGetCode together.
        if (timeCount != null) {
            timeCount.cancel();
        }
        // 设置提示信息,显示用户输入的手机号码或邮箱地址
        if (currentCheckType == 1) {
            mCheckTips.setText(getString(R.string.common_mobile_code_tips, mCheckType.getText().toString()));
            timeCount = new TimeCount(millisInFuture, countDownInterval);
            timeCount.setView(this, mReGetCode, 1);
        }
        else {
            mCheckTips.setText(getString(R.string.common_email_code_tips, mCheckType.getText().toString()));
            timeCount = new TimeCount(millisInFutureM, countDownInterval);
            timeCount.setView(this, mReGetCode, 2);
        }
        currentStep = 2;
        // Started only after setView, so the countdown has its target view before the first tick.
        timeCount.start();
    }

    /**
     * 切换到第三窗口
     */
    private void toSetp3() {
        // Swaps to the account layout and focuses the username field; no timer is involved at this
        // step.
        mStep2Layout.setVisibility(View.GONE);
        mStep3Layout.setVisibility(View.VISIBLE);
        mUserName.setFocusable(true);
        mUserName.setFocusableInTouchMode(true);
        mUserName.requestFocus();
        currentStep = 3;
    }

    /**
     * Saves only the five text fields; the visible step, the running countdown and the avatar
     * choice are not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("checkType", mCheckType.getText().toString());
        outState.putString("username", mUserName.getText().toString());
        outState.putString("password", mPassword.getText().toString());
        outState.putString("confirm_password", mRePassword.getText().toString());
        outState.putString("activationCode", mActivationCode.getText().toString());
    }

    /**
     * Restores the same five keys that onCreate also reads.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCheckType.setText(savedInstanceState.getString("checkType"));
        mUserName.setText(savedInstanceState.getString("username"));
        mPassword.setText(savedInstanceState.getString("password"));
        mRePassword.setText(savedInstanceState.getString("confirm_password"));
        mActivationCode.setText(savedInstanceState.getString("activationCode"));
    }

    /**
     * Stores the username and password as typed, together with the login variables the server
     * returned on registration.
     */
    private void savePreferences(String username, String password, LoginVariablesBean variables) {
        shared.save("username", username);
        shared.save("password", password);
        shared.saveLoginVariables(variables);
    }

    /**
     * Reads mShowPwdCB directly instead of the isChecked argument, changes both password fields
     * the same way, and moves each cursor to the end after the input type changes.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mShowPwdCB.isChecked()) {
                mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mRePassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = mPassword.getText();
                Selection.setSelection(etable, etable.length());
                etable = mRePassword.getText();
                Selection.setSelection(etable, etable.length());

            }
            else {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = mPassword.getText();
                Selection.setSelection(etable, etable.length());
                etable = mRePassword.getText();
                Selection.setSelection(etable, etable.length());
            }
        }
    };

    /**
     * 实现UI的回调接口
     */
    @Override
    public void RequestCallBack(JavaBean result, int msgId, boolean fromNetwork) {
        // Dispatches on msgId; for each registration step the server status string "1" means
        // success and advances the flow, and any other status shows the server message.
        switch (msgId) {
            case AppConstants.HTTP_REGISTER_CHECK_ID:// 第一步验证手机或者邮箱是否可用
                // 选择手机还是邮箱注册
                CommonVariablesResponse step1OK = (CommonVariablesResponse) result;
                // The null check comes before equals so a missing status is treated as failure and
                // shows the message instead of throwing.
                if (step1OK.getVariables().getStatus() != null
                        && step1OK.getVariables().getStatus().equals("1")) {
                    toSetp2();
                }
                else {
                    handle.ShowToast(step1OK.getVariables().getMsg());
                }
                break;
            case AppConstants.HTTP_REGISTER_ACTIVATION_ID:// 验证手机或邮箱验证码是否可用
                try {
                    // A failed cast or a null variables object is caught and printed, and the
                    // screen stays on step 2.
                    CommonVariablesResponse step2OK = (CommonVariablesResponse) result;
                    if (step2OK.getVariables().getStatus() != null
                            && step2OK.getVariables().getStatus().equals("1")) {
                        toSetp3();
                    }
                    else {
                        if (step2OK.getVariables().getMsg() != null) {
                            handle.ShowToast(step2OK.getVariables().getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.HTTP_REGISTER_ID:// 执行注册
                try {
                    UserBeanResponse regBean = (UserBeanResponse) result;
                    String msg = regBean.getVariables().getMsg();
                    // Status and member_uid are parsed as integers; a null or non-numeric value
                    // throws and is caught below, and status 1 with a uid of 0 or less does
                    // nothing.
                    if (Integer.parseInt(regBean.getVariables().getStatus()) == 1) {
                        if (Integer.parseInt(regBean.getVariables().getMember_uid()) > 0) {
                            // 注册成功
                            // 保存用户的信息
                            savePreferences(mUserName.getText().toString(), mPassword.getText().toString(),
                                    regBean.getVariables());
                            // The logged-in flag and auth key are saved before the upload because
                            // uploadImagFile reads its credentials from preferences.
                            InitApplication.setLogged(true);
                            shared.saveAuthKey(regBean.getSys_authkey());
                            // Both conditions are needed: the file alone could be left over from
                            // an earlier run, so the flag confirms a picture was chosen on this
                            // screen.
                            File file = new File(AppConstants.TEMP_FILE + "/temp.jpg");
                            if (file.exists() && isUploadAvatar) {
                                uploadImagFile();
                            }
                            else {
                                registerFinish();
                            }
                        }
                    }
                    else {
                        if (msg != null) {
                            handle.ShowToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.HTTP_MODFIY_AVATAR:// 上传头像
                // Each known upload error string gets its own toast; null or any other value shows
                // nothing, and registerFinish runs in every case so registration completes even if
                // the avatar fails.
                ModfiyAvatarResponse avatarBean = (ModfiyAvatarResponse) result;
                if (null != avatarBean.getVariables().getUploadavatar()) {
                    if (avatarBean.getVariables().getUploadavatar().equals("api_uploadavatar_unavailable_user")) {
                        handle.ShowToast(getString(R.string.account_modfiy_avatar_nouser));
                    }
                    else if (avatarBean.getVariables().getUploadavatar().equals("api_uploadavatar_unavailable_pic")) {
                        handle.ShowToast(getString(R.string.account_modfiy_avatar_noupload));
                    }
                    else if (avatarBean.getVariables().getUploadavatar().equals("api_uploadavatar_unusable_image")) {
                        handle.ShowToast(getString(R.string.account_modfiy_avatar_nouse));
                    }
                    else if (avatarBean.getVariables().getUploadavatar()
                            .equals("api_uploadavatar_service_unwritable")) {
                        handle.ShowToast(getString(R.string.account_modfiy_avatar_nowiter));
                    }
                    else if (avatarBean.getVariables().getUploadavatar().equals("api_uploadavatar_uc_error")) {
                        handle.ShowToast(getString(R.string.account_modfiy_avatar_faild));
                    }
                }
                registerFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the broadcast, opens MainActivity, drops the cached avatar images and the temp photo,
     * calls savePassword with two empty strings, and then closes this screen with a slide
     * animation.
     */
    private void registerFinish() {

        sendBroadcast(new Intent("post_newthread_succeed"));
        Intent it = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(it);
        removeCache();
        shared.savePassword("", "");
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * An errorFlag of 5 shows the same cancel-registration dialog as the back button; every other
     * error shows errorMsg as a toast.
     */
    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        if (errorFlag == 5) {
            new SelectDialog(this).cancelDialog(getString(R.string.common_cancel_reg)).show();
        }
        else {
            handle.ShowToast(errorMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面时长统计
        NearMeStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面时长统计，
        NearMeStatistics.onPause(this);
    }

    /**
     * 重写的事件捕捉
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every click on the screen is handled here, so a new clickable view must have its id
        // added to this switch.
        switch (v.getId()) {
            case R.id.post_title_left_btn:
                new SelectDialog(this).cancelDialog(getString(R.string.common_cancel_reg)).show();
                break;
            case R.id.reg_show_agreenment:
                Intent it = new Intent(this, RegAgreenment.class);
                startActivity(it);
                break;
            case R.id.reg_step1_next:
                requestActivCode();
                break;
            case R.id.reg_getcode_again:
                // Repeats the step-1 checks and request with the current input and restarts the
                // countdown; a successful reply calls toSetp2 again, which cancels that timer and
                // starts a new one.
                requestActivCode();
                timeCount.start();
                break;
            case R.id.reg_step2_next:
                requestCheckCode();
                break;
            case R.id.reg_user_avatar:
                getAvatar();
                break;
            case R.id.reg_show_pwd_text:
                // The label toggles the checkbox, and the change listener then updates the
                // password fields.
                if (mShowPwdCB.isChecked()) {
                    mShowPwdCB.setChecked(false);
                }
                else {
                    mShowPwdCB.setChecked(true);
                }
                break;
            case R.id.reg_step3_save:
                requestInfo();
                break;

        }
    }

    /**
     * Shows the picture-source dialog; the dialog click handler below treats choice 0 as the
     * camera and choice 1 as the gallery.
     */
    private void getAvatar() {
        SelectDialog chooseDialog = new SelectDialog(this);
        chooseDialog.choosePicDialog(1).show();

    }

    /**
     * Dialog clicks land here: the negative button leaves without registering, and choices 0 and 1
     * start the camera or gallery with square-crop extras that write the result to pick_pic.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case 0:// 调用系统的拍照功能
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                captureIntent.putExtra("crop", "true");
                captureIntent.putExtra("aspectX", 1); // 输出是X方向的比例
                captureIntent.putExtra("aspectY", 1);
                captureIntent.putExtra("outputX", AppConstants.AVATAR_CROP_X);
                captureIntent.putExtra("outputY", AppConstants.AVATAR_CROP_Y);
                captureIntent.putExtra("return-data", false); // 返回数据
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pick_pic);
                captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                captureIntent.putExtra("noFaceDetection", true);
                // Request code 101 marks the camera and 100 the gallery, but onActivityResult does
                // not check which one it received.
                startActivityForResult(captureIntent, 101);
                break;
            case 1:// 调用系统的相册功能
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1); // 输出是X方向的比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", AppConstants.AVATAR_CROP_X);
                intent.putExtra("outputY", AppConstants.AVATAR_CROP_Y);
                intent.putExtra("return-data", false); // 返回数据
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pick_pic);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK counts as a picked avatar; the image is read back
        // from pick_pic rather than from data, matching return-data false, and is shown with
        // corner radius 100f.
        if (resultCode == RESULT_OK && pick_pic != null) {
            isUploadAvatar = true;
            Bitmap bitmap = decodeUriAsBitmap(pick_pic);
            mAvatar.setImageBitmap(ImageLoader.roundCorners(bitmap, 100f));
        }
    }

    /** 
     * 根据图片的uri 读取图片 
     *  
     * @param uri 
     * @return 如果Uri对应的图片存在, 那么返回该图片的Bitmap, 否则返回null 
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the stream cannot be opened; BitmapFactory.decodeStream also yields
        // null for data it cannot decode, and the finally block closes any opened stream either
        // way.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            // 读取uri所在的图片   
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void delTemp() {
        // Uses the same fixed path as tempPath and uploadImagFile; a missing file is simply
        // skipped.
        File file = new File(AppConstants.TEMP_FILE + "/temp.jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Evicts the cached images stored under the three avatar preference values, then deletes the
     * temp photo.
     */
    private void removeCache() {
        imageLoader.removeCacheImage(shared.getValue("avatar_big"));
        imageLoader.removeCacheImage(shared.getValue("avatar_middle"));
        imageLoader.removeCacheImage(shared.getValue("avatar_small"));
        delTemp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按钮
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            new SelectDialog(this).cancelDialog(getString(R.string.common_cancel_reg)).show();
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run after savePreferences and saveAuthKey in RequestCallBack, since uid, auth, saltkey
     * and hash all come from preferences. If building the parameters throws, the exception is
     * printed, no upload is sent and registerFinish is not reached from here.
     */
    private void uploadImagFile() {
        try {
            String pic_path = AppConstants.TEMP_FILE + "/temp.jpg";
            String auth = shared.getValue("auth");
            String saltkey = shared.getValue("saltkey");
            String uid = shared.getValue("member_uid");
            String hash = shared.getAuthKey("auth_key");
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("oppo_auth", auth);
            params.put("oppo_saltkey", saltkey);
            params.put("type", "image");
            params.put("hash", hash);
            params.put("filePath", pic_path);
            acconutRequest.modfiyAvatar(handle, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
