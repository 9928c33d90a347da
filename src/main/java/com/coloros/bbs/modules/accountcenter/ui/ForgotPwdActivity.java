/*
 * Walks a user through resetting a forgotten password in three steps, shown as three layouts on
 * one screen: enter a phone number or email to request a code, enter the received code, then enter
 * and repeat a new password. Each button checks its field locally and, if it passes, sends a
 * request through the shared Account and HttpTransAgent. RequestCallBack then moves to the next
 * layout or toasts the server message. The typed phone or email (checkType) and the code
 * (activationCode) are kept in fields because later steps send them again, so the steps must run
 * in order. The title-bar back button, the back key and errorFlag 5 all open a cancel dialog whose
 * negative button closes the screen.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.view.SelectDialog;
import com.coloros.bbs.modules.accountcenter.controller.Account;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.response.CommonVariablesResponse;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.TimeCount;

/**
 * Acts as its own listener for view clicks, HTTP results and dialog buttons, so one instance
 * receives all three kinds of event.
 */
public class ForgotPwdActivity extends BaseActivity implements
        View.OnClickListener, UICallBackInterface,
        android.content.DialogInterface.OnClickListener {
    private LinearLayout mStep1Layout;
    private TextView mTitle;
    private ImageView mRightBtn;
    private Button mLeftBtn;
    /**
     * Sends the three reset requests; one instance is reused for every step.
     */
    private Account acconutRequest;
    private TextView mStep1Next;
    private EditText mCheckMobileOrEmail;
    private LinearLayout mStep2Layout;
    private TextView mStep2Next;
    /**
     * Raw text from the first step's field. It is sent again with the code in step 2 and with the
     * new password in step 3, so it must be set before those run.
     */
    private String checkType;
    private EditText mCheckCode;
    private TextView mSaveBtn;
    private LinearLayout mStep3Layout;
    private EditText mNewPassword;
    private EditText mNewPasswordAgian;
    private TextView mErrorTips;
    private TextView mError2Tips;
    private TextView mError3Tips;
    private TextView mReGetCode;
    /**
     * Code typed in step 2; kept here because the step 3 reset request sends it along with the new
     * password.
     */
    private String activationCode;
    /**
     * 1 for a phone number, 2 for an email; set by requestActivCode and read by toStep2 to choose
     * the tip text and the countdown length.
     */
    private int currentCheckType = 1;
    private TextView mCheckTips;
    /**
     * Countdown driving the resend-code view; replaced each time step 2 opens.
     */
    private TimeCount timeCount;
    /**
     * Countdown lengths in milliseconds: 60 * 1000 = 60000 (one minute) for phone codes and 10 *
     * 60 * 1000 = 600000 (ten minutes) for email codes, both ticking every 1000 ms.
     */
    private final long millisInFuture = 60 * 1000, millisInFutureM = 10 * 60 * 1000,
            countDownInterval = 1000;
    /**
     * Receives this activity as both constructor arguments and carries request results back to it;
     * shared by all steps and also used to show toasts.
     */
    private HttpTransAgent handle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        acconutRequest = new Account();
        // Created before findViewById registers the click listeners, since every request method
        // passes it to Account.
        handle = new HttpTransAgent(this, this);
        findViewById();
    }

    private void findViewById() {
        mTitle = (TextView) findViewById(R.id.post_title_text);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mLeftBtn = (Button) findViewById(R.id.post_title_left_btn);
        mStep1Layout = (LinearLayout) findViewById(R.id.forgot_pwd_step1);
        mStep1Next = (TextView) findViewById(R.id.forgot_step1_next);
        mCheckMobileOrEmail = (EditText) findViewById(R.id.forgot_email_mobile);
        mStep2Layout = (LinearLayout) findViewById(R.id.forgot_pwd_step2);
        mStep2Next = (TextView) findViewById(R.id.forgot_step2_next);
        mCheckCode = (EditText) findViewById(R.id.forgot_checkcode);
        mSaveBtn = (TextView) findViewById(R.id.forgot_save_newpwd);
        mStep3Layout = (LinearLayout) findViewById(R.id.forgot_pwd_step3);
        mNewPassword = (EditText) findViewById(R.id.forgot_new_pwd);
        mNewPasswordAgian = (EditText) findViewById(R.id.forgot_new_pwd_agin);
        mErrorTips = (TextView) findViewById(R.id.forgot_step1_error_tips);
        mError2Tips = (TextView) findViewById(R.id.forgot_step2_error_tips);
        mError3Tips = (TextView) findViewById(R.id.forgot_step3_error_tips);
        mReGetCode = (TextView) findViewById(R.id.forgot_getcode_agian);
        mCheckTips = (TextView) findViewById(R.id.forgot_step2_tips);
        mTitle.setText(R.string.forgot_title);
        mRightBtn.setVisibility(View.GONE);
        mLeftBtn.setOnClickListener(this);
        mStep1Next.setOnClickListener(this);
        mStep2Next.setOnClickListener(this);
        mReGetCode.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title-bar back asks for confirmation instead of closing at once.
            case R.id.post_title_left_btn:
                SelectDialog selectDialog = new SelectDialog(this);
                selectDialog.cancelDialog(getString(R.string.common_cancel_findpwd)).show();
                break;
            case R.id.forgot_step1_next:
                requestActivCode();
                break;
            // Resends the code and restarts the countdown at once, before the reply arrives; if
            // the reply carries a new code, toStep2 then cancels this timer and starts a fresh
            // one.
            case R.id.forgot_getcode_agian:
                requestActivCode();
                timeCount.start();// 再次发送，从新开始计时器
                break;
            case R.id.forgot_step2_next:
                requestCheckCode();
                break;
            case R.id.forgot_save_newpwd:
                requestResetPwd();
                break;
        }
    }

    /**
     * Reads the step 1 field and requests a code only for a phone number or an email. The phone
     * check runs first, so input matching both counts as type 1. Both valid kinds send the same
     * request and differ only in currentCheckType. Empty input shows tips1, anything else invalid
     * shows tips2, and nothing is sent.
     */
    private void requestActivCode() {
        checkType = mCheckMobileOrEmail.getText().toString();
        if (StringUtil.isEmpty(checkType)) {
            mErrorTips.setText(R.string.register_checktype_tips1);
        } else {
            if (StringUtil.isPhoneNum(checkType)) {
                currentCheckType = 1;
                acconutRequest.findPwdByStep1(handle, checkType);
            } else if (StringUtil.isEmail(checkType)) {
                currentCheckType = 2;
                acconutRequest.findPwdByStep1(handle, checkType);
            } else {
                mErrorTips.setText(R.string.register_checktype_tips2);
            }
        }
    }

    /**
     * Checks the step 2 code for emptiness, then its format with StringUtil.isCheckCode, and only
     * then sends it together with checkType from step 1.
     */
    private void requestCheckCode() {
        activationCode = mCheckCode.getText().toString();
        if (StringUtil.isEmpty(activationCode)) {
            mError2Tips.setText(R.string.register_checkcode_tips1);
        } else if (!StringUtil.isCheckCode(activationCode)) {
            mError2Tips.setText(R.string.register_checkcode_tips2);
        } else {
            acconutRequest.findPwdByStep2(handle, activationCode, checkType);
        }
    }

    /**
     * Checks the new password in a fixed order: both fields filled, then strength via
     * checkPassWord (0 means acceptable), then equality. A strength failure clears the first field
     * and shows the message for its code; a mismatch clears only the repeat field. Only when all
     * checks pass is the reset sent, with checkType and activationCode from the earlier steps.
     */
    private void requestResetPwd() {
        String newPwd = mNewPassword.getText().toString();
        String newPwdAgin = mNewPasswordAgian.getText().toString();
        if (StringUtil.isEmpty(newPwd)) {
            mError3Tips.setText(R.string.modfiy_pwd_new);
        } else if (StringUtil.isEmpty(newPwdAgin)) {
            mError3Tips.setText(R.string.modfiy_pwd_renew);
        } else {
            // Nonzero codes go to showToast, which has messages for 4 to 8; any other nonzero code
            // clears the field without setting a message.
            int result = StringUtil.checkPassWord(newPwd);
            if (result != 0) {
                showToast(result);
                mNewPassword.setText("");
            } else {
                if (!newPwd.equals(newPwdAgin)) {
                    mError3Tips.setText(R.string.register_repassword_tips2);
                    mNewPasswordAgian.setText("");
                } else {
                    acconutRequest.reSetPassword(handle, checkType, newPwd, activationCode);
                }
            }
        }
    }

    /**
     * Runs when the step 1 reply carries a code. It swaps the layouts with slide animations, moves
     * focus to the code field and starts the resend countdown.
     */
    private void toStep2() {
        mTitle.setText(R.string.forgot_newpwd);
        mStep1Layout.setVisibility(View.GONE);
        mStep2Layout.setVisibility(View.VISIBLE);
        mStep1Layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.out_to_left));
        mStep2Layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
        mCheckCode.setFocusable(true);
        mCheckCode.setFocusableInTouchMode(true);
        mCheckCode.requestFocus();
        // Cancels any earlier countdown so that two timers never update mReGetCode at once, as
        // would happen when a code is requested again.
        if (timeCount != null) {
            timeCount.cancel();
        }
        // For a phone, the tip shows the number and a 60000 ms countdown starts; otherwise the
        // email tip is shown with 600000 ms. The third setView argument passes the same 1 or 2.
        if (currentCheckType == 1) {
            mCheckTips.setText(getString(R.string.common_mobile_code_tips, mCheckMobileOrEmail.getText().toString()));
            timeCount = new TimeCount(millisInFuture, countDownInterval);
            timeCount.setView(this, mReGetCode, 1);
        } else {
            mCheckTips.setText(getString(R.string.common_email_code_tips, mCheckMobileOrEmail.getText().toString()));
            timeCount = new TimeCount(millisInFutureM, countDownInterval);
            timeCount.setView(this, mReGetCode, 2);
        }
        timeCount.start();// 开启计时器
    }

    /**
     * Shows the password form without animation or a title change.
     */
    private void toSetp3() {
        mStep2Layout.setVisibility(View.GONE);
        mStep3Layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void RequestCallBack(JavaBean javaBean, int msgId, boolean success) {
        CommonVariablesResponse response;
        switch (msgId) {
            // Moves to step 2 only when the reply holds a non-empty activation code. The code
            // itself is not stored; the user types it in step 2.
            case 34:
                response = (CommonVariablesResponse) javaBean;
                if (response != null && response.getVariables() != null
                        && response.getVariables().getActivationCode() != null
                        && !response.getVariables().getActivationCode().equals("")) {
                    toStep2();
                } else if (response != null && response.getVariables() != null
                        && response.getVariables().getMsg() != null) {
                    handle.ShowToast(response.getVariables().getMsg());
                }
                break;

            // A status equal to the string "1" opens step 3; any other value, or a null status,
            // stays on step 2.
            case 33:
                response = (CommonVariablesResponse) javaBean;
                if (response != null && response.getVariables() != null
                        && response.getVariables().getStatus() != null
                        && response.getVariables().getStatus().equals("1")) {
                    toSetp3();
                } else if (response != null && response.getVariables() != null
                        && response.getVariables().getMsg() != null) {
                    handle.ShowToast(response.getVariables().getMsg());
                }
                break;
            // Status "1" ends the flow: it opens LoginActivity, finishes this screen and then sets
            // the slide-back animation, which must follow finish to apply to this exit.
            case 35:
                response = (CommonVariablesResponse) javaBean;
                if (response != null && response.getVariables() != null
                        && response.getVariables().getStatus() != null
                        && response.getVariables().getStatus().equals("1")) {
                    Intent intent = new Intent(ForgotPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else if (response != null && response.getVariables() != null) {
                    String errMsg = response.getVariables().getMsg();
                    if (errMsg != null) {
                        handle.ShowToast(response.getVariables().getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        // errorFlag 5 opens the same cancel dialog as the back button; every other flag toasts
        // errorMsg as given.
        if (errorFlag == 5) {
            SelectDialog selectDialog = new SelectDialog(this);
            selectDialog.cancelDialog(getString(R.string.common_cancel_findpwd)).show();
        } else {
            handle.ShowToast(errorMsg);
        }
    }

    /**
     * 输出提示信息
     */
    private void showToast(int id) {
        // Despite the name, writes to mError3Tips rather than showing a toast; maps checkPassWord
        // codes 4 to 8 to step 3 messages, and other values change nothing.
        switch (id) {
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
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key to the confirm dialog. Returning false without calling super keeps
        // the default handler from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // 屏蔽返回退出
            SelectDialog selectDialog = new SelectDialog(this);
            selectDialog.cancelDialog(getString(R.string.common_cancel_findpwd)).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button closes the screen, with the reverse slide animation; other
        // buttons do nothing here.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }
}
