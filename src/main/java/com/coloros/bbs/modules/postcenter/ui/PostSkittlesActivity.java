/*
 * Rating screen for a post. It reads tid and pid from the intent and asks the rate endpoint, by
 * GET with msgId 0, for the allowed score range and today's remaining allowance. The user then
 * submits a score and a reason by POST with msgId 31. Both replies arrive in onRequestSuccess,
 * which uses msgId to tell the setup reply from the submit result. The limits parsed into
 * minScore, maxScore and maxScoreCheck are what submitScore checks against. A successful rating
 * returns tid, pid and the typed score to the caller with RESULT_OK.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.view.ReloadView;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.response.SkittlesData;
import com.coloros.bbs.modules.model.response.SkittlesResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.util.ActivityHelper;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PostSkittlesActivity extends BaseActivity
        implements View.OnClickListener, ErrorCallback, ReloadView.OnReloadListener {

    private TextView scoreInput;
    private TextView rangeTip;
    private Button submitButton;
    private TextView reasonInput;

    private RequestManager requestClient;
    /**
     * Lower limit from the setup reply. All three limits stay 0 until parsed, so before that every
     * nonzero score fails the range check.
     */
    private int minScore;
    private int maxScore;
    /**
     * Today's remaining allowance. A score above it is rejected just like one outside
     * minScore..maxScore.
     */
    private int maxScoreCheck;
    private String tid;
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layoutView = getLayoutInflater().inflate(R.layout.activity_post_score, null);

        setContentView(layoutView);
        com.calvofen.support.a.a.a_2.a(getColorActionBar(), getString(R.string.post_content_title));
        // initViews must run first: it creates requestClient and reads tid and pid, which
        // initScoreSetting uses.
        initViews();
        initScoreSetting();
    }


    private void initViews() {
        requestClient = new RequestManager(this, this);
        scoreInput = (TextView) findViewById(R.id.post_skittles_score);
        rangeTip = (TextView) findViewById(R.id.post_score_lbl_score1);

        submitButton = (Button) findViewById(R.id.post_score_btn_submit);
        reasonInput = (TextView) findViewById(R.id.post_score_txt_reason);

        submitButton.setOnClickListener(this);

        Intent i = getIntent();
        tid = i.getStringExtra("tid");
        pid = i.getStringExtra("pid");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        ActivityHelper.beforeFinish(this);
        super.finish();
    }

    /**
     * set score interval
     */
    private void initScoreSetting() {
        // Logged in: the request sends tid, pid and the session's auth and saltkey values as a GET
        // query.
        if (InitApplication.isLoggedIn()) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", tid);
            params.put("pid", pid);
            params.put("auth", SessionParams.get("auth"));
            params.put("saltkey", SessionParams.get("saltkey"));

            String paramsForGet = DisplayUtils.buildQuery(params);
            // An empty query from buildQuery counts as failure: a toast, an error log and the
            // screen closes.
            if (!TextUtils.isEmpty(paramsForGet)) {
                String url = ApiUrls.RATE_URL + paramsForGet;
                requestClient.get(url,0,null);
            } else {
                Toast.makeText(this, R.string.skittles_init_failed, Toast.LENGTH_SHORT).show();
                Logger.error("PostSkittlesActivity", "initScoreSetting error! mTid = " + tid + ", mPid = " + pid);
                finish();
            }
        } else {
            // Not logged in: only a toast and the login start; the score range isn't requested
            // from here.
            Toast.makeText(this, R.string.login_no_login, Toast.LENGTH_SHORT).show();
            DisplayUtils.startLogin(this, new PrivateReplyClickListener(this));
        }
    }


    @Override
    public void onRequestSuccess(@NonNull BaseResponse response, Object tag, int msgId, boolean isFromCache) {
        // The cast and getData run before the switch, so both the setup reply and the submit reply
        // are read as SkittlesResponse.
        SkittlesResponse skittlesResponse = (SkittlesResponse) response;
        SkittlesData skittlesData = skittlesResponse.getData();
        switch (msgId) {
            case 0:
                // A setup reply without data closes the screen and shows the server's message.
                if (skittlesData == null) {
                    finish();
                    Toast.makeText(this, skittlesResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                showContent();
                String minNum = skittlesData.getExtcredits1Min();
                String maxNum = skittlesData.getExtcredits1Max();
                String maxNumCheck = skittlesData.getExtcredits1Today();
                // Each limit is parsed on its own. A bad value is logged and leaves that field as
                // it was (0 at first), while the tip still shows the raw strings.
                try {
                    minScore = Integer.parseInt(minNum);
                } catch (NumberFormatException e) {
                    Logger.error("PostSkittlesActivity", "NumberFormatException e = " + e);
                }
                try {
                    maxScore = Integer.parseInt(maxNum);
                } catch (NumberFormatException e) {
                    Logger.error("PostSkittlesActivity", "NumberFormatException e = " + e);
                }
                try {
                    maxScoreCheck = Integer.parseInt(maxNumCheck);
                } catch (NumberFormatException e) {
                    Logger.error("PostSkittlesActivity", "NumberFormatException e = " + e);
                }
                // The tip gets today's allowance, then min, then max. Example: "5", "-2", "3".
                rangeTip.setText(String.format(getString(R.string.post_skittles_num_tip),
                        maxNumCheck, minNum, maxNum));
                break;
            case 31:
                // rateResult starts at 0. Missing data, a null string (parseInt throws) and a
                // non-number all fall to the failure branch.
                int rateResult = 0;
                String rateResultStr = skittlesData == null ? null : skittlesData.getRateresult();
                try {
                    rateResult = Integer.parseInt(rateResultStr);
                } catch (NumberFormatException e) {
                    Logger.error("PostSkittlesActivity", "NumberFormatException e = " + e + ", rateResultStr = " + rateResultStr);
                }
                // Any positive rate result counts as success. The typed score text goes back in
                // the result intent under "score1".
                if (rateResult > 0) {
                    showToast(getString(R.string.post_skittles_success));
                    Intent intent = new Intent();
                    intent.putExtra("tid", tid);
                    intent.putExtra("pid", pid);
                    intent.putExtra("score1", scoreInput.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Logger.error("PostSkittlesActivity", "requestCallBack -- send skittles failed, msg = " + skittlesResponse.getMessage());
                    showToast(skittlesResponse.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int errorCode, int msgId, String errorContent, Object tag) {
        switch (msgId) {
            case 0:
                // A setup failure shows the error view. Its reload calls onReload, which repeats
                // the setup request.
                showErrorView(errorCode);
                break;
            case 31:
                // An empty error text is swapped for the generic request-error string before the
                // toast.
                if (errorContent.equals("")) {
                    errorContent = getString(R.string.common_request_error);
                }
                Toast.makeText(this, errorContent, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_score_btn_submit:
                submitScore();
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order: login, number parse, zero, range, reason. Only then does it POST with msgId
     * 31.
     */
    private void submitScore() {
        if (!InitApplication.isLoggedIn()) {
            requestClient.showToast(getString(R.string.login_no_login));
        } else {
            try {
                // Empty or non-numeric input throws here and is caught below, so no request is
                // sent and the user is asked for a score.
                Integer score = Integer.valueOf(scoreInput.getText().toString());
                if (score.intValue() == 0) {
                    showToast(getString(R.string.post_input_skittles_num));
                } else if (score.intValue() > maxScore || score.intValue() < minScore
                        || score.intValue() > maxScoreCheck) {
                    showToast(getString(R.string.post_input_skittles_more));
                } else {
                    // The reason must not be empty; a reason of only spaces still passes.
                    if (reasonInput.getText().toString().equals("")) {
                        showToast(getString(R.string.post_input_skittles_input_reason));
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("formhash", SessionParams.get("formhash"));
                        params.put("tid", tid);
                        params.put("pid", pid);
                        params.put("ratesubmit", "true");
                        params.put("infloat", "yes");
                        params.put("inajax", "1");

                        // The text is sent as typed, not the parsed Integer, so "03" goes out as
                        // "03".
                        params.put("score1", scoreInput.getText().toString());
                        params.put("reason", reasonInput.getText().toString());
                        requestClient.post(ApiUrls.RATE_URL,31, params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the block, including the parse, ends in the "enter a number"
                // toast and sends nothing.
                showToast(getString(R.string.post_input_skittles_num));
            }

        }
    }

    @Override
    public void onReload() {
        initScoreSetting();
    }
}
