/*
 * Lists every rating a post received, taken whole from the LIST extra that PostContentView sends,
 * with no loading of its own. initViewAndParms reads tid, pid and the list from the intent, hands
 * the list to PostContentScoreListAdapter and turns off pull-to-refresh; the back button closes
 * the screen.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.PostAuthorScoreBean;

import java.util.List;
import java.util.Map;

public class PostContentScoreListActivity extends BaseActivity implements
		UICallBackInterface, View.OnClickListener{

	private PullToRefreshListView listview;
	private String TAG = "PostContentScoreListActivity";
	private PostContentScoreListAdapter listAdapter;
	private String tid;// 帖子id
	private String pid = "0";
	private HttpTransAgent httpHandler;
	private List<PostAuthorScoreBean> scoreLists;
	private Map<String, String> mparams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		setContentView(inflater.inflate(R.layout.activity_post_scorelist, null)); 
		initViewAndParms();
	}

	private void initViewAndParms() {
		Button backBtn = (Button) findViewById(R.id.post_title_left_btn);
		final ImageView rightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
		rightBtn.setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.post_title_text);
		titleText.setText("全部评分");
		backBtn.setOnClickListener(this);
		httpHandler = new HttpTransAgent(this, this);
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		pid = intent.getStringExtra("pid");
		// Unchecked cast of the serialized list stored under "LIST"; a missing extra yields null.
		scoreLists = (List<PostAuthorScoreBean>) intent.getSerializableExtra("LIST");
		listview = (PullToRefreshListView) findViewById(R.id.post_score_list);
		listAdapter = new PostContentScoreListAdapter(this, mHandler);
		listAdapter.setList(scoreLists);
		// Refresh is disabled because the rows come only from the intent.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.setAdapter(listAdapter);
	}

	/**
	 * Passed to the adapter; handleMessage reads the message id but takes no action on any
	 * message.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.what;

		}
	};

	@Override
	public void RequestCallBack(JavaBean bean, int msgId, boolean success) {

	}

	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// An empty error text falls back to the common request error string, and any error closes
		// the screen.
		Toast.makeText(this, errorMsg.equals("") ? getString(R.string.common_request_error) : errorMsg, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on other views do nothing.
		switch (v.getId()) {
			case R.id.post_title_left_btn:
				finish();
				break;
		}
	}
}
