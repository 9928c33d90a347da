/*
 * Shows the rating form for one post, identified by the tid and pid extras, and submits a score in
 * two credit types along with a reason. onCreate builds the views. Then, for a logged-in user
 * only, it asks the server for today's allowance and allowed range per credit type.
 * RequestCallBack's case 0 stores that reply in rateBean and prints it into the two labels.
 * postScore checks the typed values against rateBean before sending them through
 * PostReplyOrCommentRequest, and case 31 turns a success reply into an OK result that carries the
 * scores back to the screen that opened this one.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.SendRateBean;
import com.coloros.bbs.modules.bean.response.CommonResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.postcenter.controller.PostReplyOrCommentRequest;
import com.coloros.bbs.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class PostContentScoreActivity extends BaseActivity implements UICallBackInterface,View.OnClickListener {
	
	private LinearLayout mainLayout;
	private String TAG = "PostContentScoreActivity";
	private String tid;//帖子id
	/**
	 * Default only: initViewAndParms overwrites it with the pid extra, which is null when the
	 * intent has none.
	 */
	private String pid = "0";
	private TextView txtScore1;
	private TextView txtScore2;
	private TextView lblScore1;
	private TextView lblScore2;
	private Button btnSubmit;
	private TextView txtReason;
	private Map<String,String> mparams;
	private HttpTransAgent httpHandler;
	private SendRateBean rateBean;
	private PostReplyOrCommentRequest request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	LayoutInflater inflater = getLayoutInflater();  
    	setContentView(inflater.inflate(R.layout.activity_post_score, null));
    	initViewAndParms();
    	initScoreSetting();
	}
	
	private void initViewAndParms() {
		mainLayout = (LinearLayout) findViewById(R.id.post_score_main_layout);
		Button backBtn = (Button) findViewById(R.id.post_title_left_btn);
		final ImageView rightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
		rightBtn.setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.post_title_text);
		titleText.setText("帖子评分");
		backBtn.setOnClickListener(this);
		txtScore1 = (TextView) findViewById(R.id.post_score_txt_score1);
		txtScore2 = (TextView) findViewById(R.id.post_score_txt_score2);
		lblScore1 = (TextView) findViewById(R.id.post_score_lbl_score1);
		lblScore2 = (TextView) findViewById(R.id.post_score_lbl_score2);
		btnSubmit = (Button) findViewById(R.id.post_score_btn_submit);
		txtReason = (TextView) findViewById(R.id.post_score_txt_reason);
		btnSubmit.setOnClickListener(this);
		httpHandler = new HttpTransAgent(this, this);
		Intent intent  = getIntent();
		tid = intent.getStringExtra("tid");
		pid = intent.getStringExtra("pid");
		request = new PostReplyOrCommentRequest();
	}
	
	private void initScoreSetting(){
		if (InitApplication.isLogged()) {
			httpHandler.isShowProgress = true;
			mparams = new HashMap<String, String>();
			mparams.put("tid", tid);
			mparams.put("pid", pid);
			// The session's auth and saltkey values from baseDB are sent with the limits request
			// here and again with the score submission.
			mparams.put("oppo_auth", baseDB.getValue("auth"));
			mparams.put("oppo_saltkey", baseDB.getValue("saltkey"));
			String url = "http://forum.example/api/mobile/index.php?version=5&mobile=no&module=sendrate"
					+ Utils.getUtils().getParamUrl(mparams);
			// The 0 is the request id that RequestCallBack handles as case 0 to read the rating
			// limits.
			httpHandler.sendRequst(url, 0,false,null);
		} else {
			// Without a login no limits are requested, so rateBean stays null while this screen
			// stays open under the login screen.
			Toast.makeText(this, R.string.login_no_login, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	public void RequestCallBack(JavaBean jb, int msgId, boolean success) {
		CommonResponse response = (CommonResponse) jb;

		switch (msgId) {
		case 0:
			// The variables are parsed before the message check, so rateBean is set even when the
			// reply also carries a message.
			rateBean = JSONObject.parseObject(response.getVariables(), SendRateBean.class);
			MessageBean messageBean = response.getMessage();
			// Any message in the limits reply closes the screen and shows that message's text as a
			// toast.
			if (messageBean != null) {
				finish();
				Toast.makeText(PostContentScoreActivity.this, messageBean.getMessagestr(), Toast.LENGTH_SHORT).show();
			} else {
				// %1s means a string with minimum width 1, not an argument index, so the three
				// values fill in order: today 10, min -5, max 5 reads as "…10，评分区间-5 ~ 5".
				lblScore1.setText(String.format("今天您可以赠送%1s，评分区间%2s ~ %3s",rateBean.getExtcredits1_today(),rateBean.getExtcredits1_min(),rateBean.getExtcredits1_max()));
				lblScore2.setText(String.format("今天您可以赠送%1s，评分区间%2s ~ %3s",rateBean.getExtcredits2_today(),rateBean.getExtcredits2_min(),rateBean.getExtcredits2_max()));			
			}
			break;
		case 31:
			String msgval = response.getMessage().getMessageval();
			String msgstr = response.getMessage().getMessagestr();
			// Only the message value thread_rate_succeed counts as success; any other value shows
			// the server's message text and keeps the form open.
			if (response != null && msgval.equals("thread_rate_succeed")) {
					ShowToast("评分成功！");
					// The result goes back through setResult to the caller, which PostContentView
					// starts with request code 31, and holds the raw text of both score fields.
					Intent it = new Intent();
					it.putExtra("tid", tid);
					it.putExtra("pid", pid);
					it.putExtra("score1", txtScore1.getText().toString());
					it.putExtra("score2", txtScore2.getText().toString());
					setResult(RESULT_OK, it);
					finish();
			} else {
				ShowToast(msgstr);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// An empty error text falls back to the common request error string; the screen closes on
		// every request error, including one that answers a submission.
		Toast.makeText(this, errorMsg.equals("") ? getString(R.string.common_request_error) : errorMsg, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_title_left_btn:
			finish();
			break;
		case R.id.post_score_btn_submit:
			postScore();
			break;
		default:
			break;
		}
	}
	
	private void postScore() {
		if (!InitApplication.isLogged()) {
			httpHandler.ShowToast(getString(R.string.post_not_login));
			return;
		} else{
			try{
				// Integer.valueOf throws on empty or non-numeric text, which the catch below turns
				// into the invalid-score toast.
				Integer score1 =Integer.valueOf(txtScore1.getText().toString());
				Integer score2 = Integer.valueOf(txtScore2.getText().toString());
				// Both scores zero is rejected because at least one credit must be given; a single
				// zero passes this check.
				if(score1 == 0&& score2 ==0) {
					ShowToast("彩虹糖与金钱至少输入其中一个！");
				}else if(score1 <= Integer.valueOf(rateBean.getExtcredits1_max())
						&& score1 >= Integer.valueOf(rateBean.getExtcredits1_min())&&
						score2 <= Integer.valueOf(rateBean.getExtcredits2_max())&&
						score2 >= Integer.valueOf(rateBean.getExtcredits2_min())&&
						score1 <= Integer.valueOf(rateBean.getExtcredits1_today())&&
						score2 <= Integer.valueOf(rateBean.getExtcredits2_today())) {
					// The reason is checked only after both scores pass the range checks.
					if(txtReason.getText().toString().equals("")) {
						ShowToast("请输入评分理由！");
						return;
					}
						
					// The scores are sent as the typed text, not as the parsed numbers.
					Map<String, String> param = new HashMap<String, String>();
					param.put("formhash", baseDB.getValue("formhash"));
					param.put("tid", tid);
					param.put("pid", pid);
					param.put("handlekey", "rate");
					param.put("score1", txtScore1.getText().toString());
					param.put("score2", txtScore2.getText().toString());
					param.put("reason", txtReason.getText().toString());
					param.put("ratesubmit", "true");
					param.put("infloat", "yes");
					param.put("inajax", "1");
					param.put("oppo_auth", baseDB.getValue("auth"));
					param.put("oppo_saltkey", baseDB.getValue("saltkey"));
					request.sendScoreRequest(httpHandler, param);
				}else{
					ShowToast("您的评分超过了您的评分区间！");
				}
			}catch (Exception e) {
				e.printStackTrace();
				ShowToast("请输入有效的评分！");
			}
		}
	}

}
