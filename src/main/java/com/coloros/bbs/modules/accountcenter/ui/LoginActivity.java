/*
 * Logs a user into the forum with a username and password, and also offers a Sina Weibo
 * authorization button. The login button checks both fields, optionally saves them, and sends the
 * request through a new Account and HttpTransAgent. RequestCallBack then treats a member_uid above
 * 0 as success: it stores the credentials, login variables and auth key, marks the app as logged
 * in, broadcasts the login and closes with RESULT_OK. When the screen is opened with
 * login_from_publish, the navigation list from the intent is forwarded to the post screen after
 * success. Weibo authorization only saves the token and shows a toast.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.oauth.sina.AccessTokenKeeper;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.controller.Account;
import com.coloros.bbs.modules.bean.ForumNavBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.LoginVariablesBean;
import com.coloros.bbs.modules.bean.response.UserBeanResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.postcenter.ui.PostBlogActivity;
import com.coloros.bbs.util.StringUtil;
import com.oppo.statistics.NearMeStatistics;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：该类实现了登陆处理功能
 */
public class LoginActivity extends BaseActivity implements UICallBackInterface, View.OnClickListener {
    private EditText mUserName;
    private EditText mPassWord;
    private TextView mLoginBtn;
    private ImageView mRightBtn;
    private TextView mRegisterBtn;
    private Button mBackBtn;
    private TextView mTitleText;
    /**
     * Copies of the submitted fields, kept so the success branch of RequestCallBack saves exactly
     * what was sent, even if the user edits the fields while waiting.
     */
    private String usernameStr;
    private String passwordStr;
    /**
     * Origin tag from the launching intent; only the value login_from_publish changes behaviour.
     */
    private String login_from = null;
    private CheckBox mSavePwd;
    /**
     * Local store for saved credentials, login variables and the auth key.
     */
    private PreferencesDB shared;
    private TextView mForgotPwd;
    private ImageView mSinaLogin;

    /**
     * Forum navigation list from the intent. It is set only for the publish origin and passed on
     * to PostBlogActivity; otherwise it stays null.
     */
    private List<ForumNavBean> tabs = null;

    private Oauth2AccessToken mAccessToken;
    private WeiboAuth mWeiboAuth;
    private SsoHandler mSsoHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        login_from = intent.getStringExtra("login_from");
        // The null check means a missing extra simply leaves tabs null.
        if (login_from != null && login_from.equals("login_from_publish")) {
            tabs = (List<ForumNavBean>) intent.getSerializableExtra("navigation");
        }
        shared = PreferencesDB.getInstance(this);
        findViewById();
    }

    private void findViewById() {
        mUserName = (EditText) findViewById(R.id.username);
        mPassWord = (EditText) findViewById(R.id.password);
        mLoginBtn = (TextView) findViewById(R.id.loginBtn);
        mRegisterBtn = (TextView) findViewById(R.id.registerBtn);
        mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mRightBtn.setVisibility(View.GONE);
        mTitleText = (TextView) findViewById(R.id.post_title_text);
        mTitleText.setText(R.string.login_title);
        mSavePwd = (CheckBox) findViewById(R.id.login_save_pwd);
        mForgotPwd = (TextView) findViewById(R.id.login_forgot_pwd);
        mSinaLogin = (ImageView) findViewById(R.id.login_for_sina);
        mForgotPwd.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSinaLogin.setOnClickListener(this);
    }

    /**
     * 消息提示框
     */
    private void showToast(String toastStr) {
        Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存用户登陆信息到本地
     */
    private void savePreferences(String username, String password, LoginVariablesBean variables) {
        shared.save("username", username);
        shared.save("password", password);
        shared.saveLoginVariables(variables);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the reverse slide. Returning true marks the key as handled,
        // so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void RequestCallBack(JavaBean javaBean, int msgId, boolean success) {
        try {
            switch (msgId) {
                case 5://登录
                    UserBeanResponse loginResponse = (UserBeanResponse) javaBean;
                    if (loginResponse != null && loginResponse.getVariables() != null) {
                        // A uid above 0 counts as success. For example, "0" takes the failure
                        // branch, which clears the password field and the stored login variables.
                        if (Integer.parseInt(loginResponse.getVariables().getMember_uid()) > 0) {
                            // 登陆成功
                            savePreferences(usernameStr, passwordStr, loginResponse.getVariables());
                            InitApplication.setLogged(true);
                            shared.saveAuthKey(loginResponse.getSys_authkey());
                            // Starts the post screen before this one finishes, so after login the
                            // user lands on it rather than on the previous screen.
                            if (login_from != null
                                    && login_from.equals("login_from_publish")) {
                                toPublisishView();
                            }
                            // Notifies listeners in two ways: a system-wide post_newthread_succeed
                            // broadcast and a local-only com.coloros.action.login broadcast
                            // through LocalBroadcastManager.
                            Intent intent = new Intent("post_newthread_succeed");
                            sendBroadcast(intent);
                            android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.coloros.action.login"));
                            // RESULT_OK tells a caller that used startActivityForResult that login
                            // succeeded.
                            setResult(RESULT_OK);
                            finish();
                            overridePendingTransition(R.anim.in_from_left,
                                    R.anim.out_to_right);
                            MobclickAgent.onProfileSignIn(loginResponse.getVariables().getMember_uid());//统计用户登录情况

                        } else {
                            mPassWord.setText("");
                            shared.removeLoginVariables();
                            InitApplication.setLogged(false);
                        }
                    } else {
                        showToast(getResources().getString(R.string.login_response_error));
                        shared.removeLoginVariables();
                        InitApplication.setLogged(false);
                    }
                    // Runs after either branch, so a server msg is shown on success and on failure
                    // alike.
                    if (loginResponse != null && loginResponse.getVariables() != null
                            && !StringUtil.isEmpty(loginResponse.getVariables().getMsg())) {
                        showToast(loginResponse.getVariables().getMsg());
                    }
                    break;
            }
        } catch (Exception e) {
            showToast(getResources().getString(R.string.login_defeated));
            shared.removeLoginVariables();
            InitApplication.setLogged(false);
        }
    }

    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        // Only flags 2, 3 and 4 produce a message. For any other flag errorStr stays null, isEmpty
        // skips the toast, and errorMsg is not shown.
        String errorStr = null;
        switch (errorFlag) {
            case 2:
                errorStr = getResources().getString(R.string.common_cannot_connect);
                break;
            case 3:
                errorStr = getResources().getString(R.string.common_param_error);
                break;
            case 4:
                errorStr = getResources().getString(R.string.common_request_error);
                break;
        }
        if (!StringUtil.isEmpty(errorStr)) {
            showToast(errorStr);
        }
    }

    /**
     * 登陆成功跳转到发帖页面
     */
    private void toPublisishView() {
        // Forwards the navigation list from the launching intent; tabs is non-null only when
        // login_from was login_from_publish, which is also the only case that calls this.
        Intent intent = new Intent();
        intent.putExtra("navigation", (Serializable) tabs);
        intent.setClass(this, PostBlogActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String password = PreferencesDB.getInstance(this).getPassword(
                "login_save_pwd");
        String username = PreferencesDB.getInstance(this).getPassword(
                "login_save_username");
        if (mUserName.length() == 0 && mPassWord.length() == 0) {
            mPassWord.setText(password);
            mUserName.setText(username);
        }
        // Paired with NearMeStatistics.onPause in onPause.
        NearMeStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NearMeStatistics.onPause(this);
    }

    /**
     * 新浪授权登录
     */
    private void toSinaLogin() {
        // Builds the Weibo auth from the app key, a redirect URL and a comma-separated scope list,
        // then starts single sign-on. The result arrives in AuthListener; mSsoHandler is kept in a
        // field so it outlives this call.
        mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 新浪微博授权返回的数据监听器
     */

    class AuthListener implements WeiboAuthListener {

        /**
         * On a valid session the token is saved through AccessTokenKeeper and a success toast is
         * shown. Otherwise the failure toast appends the returned code when one is present.
         * Neither path logs into the forum or closes this screen.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                Toast.makeText(LoginActivity.this,
                        R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Cancel and SDK errors only show a toast; nothing is stored or cleared.
         */
        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 人人网登录
     */
    private void toRenrenLogin() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_title_left_btn:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.loginBtn:// 登陆
                // The checkbox saves the fields before the empty check, so whatever is typed is
                // stored even if the request is then refused.
                if (mSavePwd.isChecked()) {// 保存密码
                    PreferencesDB.getInstance(LoginActivity.this).savePassword(
                            mPassWord.getText().toString(), mUserName.getText().toString());
                }
                usernameStr = mUserName.getText().toString();
                passwordStr = mPassWord.getText().toString();
                if (StringUtil.isEmpty(usernameStr) || StringUtil.isEmpty(passwordStr)) {
                    showToast(getResources().getString(R.string.login_not_null));
                    return;
                }
                // A new Account and HttpTransAgent are made for each press. The agent gets this
                // activity as both arguments, so replies come back to RequestCallBack or
                // RequestError.
                Account myaccount = new Account();
                HttpTransAgent handle = new HttpTransAgent(LoginActivity.this,LoginActivity.this);
                myaccount.login(handle,usernameStr, passwordStr);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPassWord.getWindowToken(), 0);
                break;
            // Opens registration on top of this screen with a forward slide; this screen stays
            // open underneath.
            case R.id.registerBtn:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Opens without a custom transition; a successful reset there starts a fresh
            // LoginActivity.
            case R.id.login_forgot_pwd:
                startActivity(new Intent(this, ForgotPwdActivity.class));
                break;
            case R.id.login_for_sina:
                toSinaLogin();
                break;
            case R.id.login_for_renren:
                toRenrenLogin();
                break;
        }
    }
}
