/*
 * Shows one private-message conversation with the user named in the launch intent, and lets the
 * user reply to it. onCreate reads the stored auth, saltkey and formhash, then asks NewsRequest
 * for the first page. Every result comes back through HttpTransAgent to RequestCallBack: msgId 29
 * fills or extends myNewsList, and msgId 36 confirms a sent reply. Pull-up paging relies on
 * currentPage and totalPage, which only initNewsList sets, so no later page is requested until one
 * page has parsed. Failures swap the list for a reload panel whose button starts again from page
 * 1.
 */
package com.coloros.bbs.modules.menu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.NewsBean;
import com.coloros.bbs.modules.bean.response.NewsResponse;
import com.coloros.bbs.modules.menu.controller.NewsRequest;
import com.coloros.bbs.modules.postcenter.controller.PostReplyOrCommentRequest;
import com.coloros.bbs.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity implements
		UICallBackInterface,
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	/**
	 * Session values read once from PreferencesDB in onCreate and passed unchanged to every
	 * message and reply request.
	 */
	private String auth = null;
	private String saltkey = null;
	private String formhash;
	/**
	 * Id of the other party, taken from the TOUID extra; it selects the conversation to load and
	 * is the recipient of replies.
	 */
	private String touid = null;
	private NewsRequest request;
	private PullToRefreshListView mListView;
	private HttpTransAgent handle;
	private List<NewsBean> myNewsList;
	public static final int HIDDEN_REFRESH_BAR = 1;
	public static final int HIDDEN_REFRESH_LAST = 2;
	/**
	 * Both stay null until a page response parses; onPullUpToRefresh treats null as nothing loaded
	 * yet.
	 */
	private String currentPage;
	private String totalPage;
	private String newsnum;
	private String toUsername;
	/**
	 * True only for pages above 1, telling initNewsList to append rather than replace.
	 */
	private boolean isPage;
	private TextView mNewsNum;
	private TextView mToUserName;
	private LinearLayout mReloadLayout;
	private LinearLayout mReloadBtn;

	public static final String TOUID = "touid";
	public static final String TOUSESRNAME = "tousername";
	public static final String NEWS_NUM = "newsnum";

	private MyNewsDetailAdapter myNewsAdapter = null;
	private EditText mReplyEdt;
	private Button mReplyBtn;
	/**
	 * Text of the reply in flight, kept so updateMessageListView can echo it locally once the
	 * server confirms it.
	 */
	private String mReplyMessage;
	private PostReplyOrCommentRequest replyRequest;
	private PreferencesDB shared;


	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDDEN_REFRESH_BAR) {
				mListView.onRefreshComplete();
			} else if (msg.what == HIDDEN_REFRESH_LAST) {
				mListView.setTextInLastPage();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		request = new NewsRequest(this);
		replyRequest = new PostReplyOrCommentRequest();
		handle = new HttpTransAgent(this, this);
		shared = PreferencesDB.getInstance(this);
		auth = shared.getValue("auth");
		saltkey = shared.getValue("saltkey");
		formhash = shared.getValue("formhash");
		findViewById();
		Intent intent = getIntent();
		touid = intent.getStringExtra(TOUID);
		toUsername = intent.getStringExtra(TOUSESRNAME);
		newsnum = intent.getStringExtra(NEWS_NUM);
		// Page 0 sets isPage to false, so the first response replaces the list just as page 1
		// would.
		requestNewsDetail(0);
	}

	private void findViewById() {
		mReplyEdt = (EditText) findViewById(R.id.reply_edtContent);
		mReplyBtn = (Button) findViewById(R.id.reply_ibtnSend);
		// Wired before the click listener; the watcher enables the send button only while the box
		// holds at least one character.
		initReplyLogic();
		mListView = (PullToRefreshListView) findViewById(R.id.news_detail_list_lv);
		mListView.setOnRefreshListener(this);
		// Only pull-up is enabled, so pages load from the bottom and onPullDownToRefresh has no
		// work to do.
		mListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mNewsNum = (TextView) findViewById(R.id.news_number);
		mToUserName = (TextView) findViewById(R.id.news_username);
		mReloadLayout = (LinearLayout) findViewById(R.id.news_reloadlayout);
		mReloadBtn = (LinearLayout) findViewById(R.id.relaod_btn);

		mReplyBtn.setOnClickListener(this);
		mReloadBtn.setOnClickListener(this);
	}

	private void initReplyLogic(){
		mReplyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    mReplyBtn.setEnabled(true);
                } else {
                    mReplyBtn.setEnabled(false);
                }
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count and name come from intent extras and are wrapped in font tags that
		// Html.fromHtml turns into coloured spans.
		mNewsNum.setText(Html.fromHtml(getString(R.string.news_total_num,
				"<font color=\"#e68936\">"+newsnum+"</font>")));
		mToUserName.setText(Html.fromHtml(getString(R.string.news_tousername, "<font color=\"#4ab5ab\">"+toUsername+"</font>")));

	}

	private void requestNewsDetail(int page) {
		// Pages 0 and 1 both give false; page 2, for example, gives true and its messages are
		// appended.
		isPage = page > 1;
		request.getNewsDetial(handle, auth, saltkey, page,touid);
	}

	@Override
	public void RequestCallBack(JavaBean javaBean, int msgId, boolean isSuccess) {
		switch (msgId) {
		// msgId 29 delivers a page of messages and is handled whether or not it succeeded.
		// msgId 36 is acted on only on success.
		case 29:
			mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
			initNewsList(javaBean);
			break;
		case 36:
			if (isSuccess) {
				updateMessageListView();
			}
			break;
		default:
			break;
		}
	}

	private void updateMessageListView() {
		NewsBean newMessage = new NewsBean();
		newMessage.setMsgfromid(shared.getValue("member_uid"));
		// Milliseconds divided by 1000 give whole seconds, e.g. 1234567 ms becomes "1234".
		newMessage.setDateline(String.valueOf(System.currentTimeMillis()  / 1000));
		newMessage.setMsgfrom(shared.getValue("member_username"));
		newMessage.setMessage(mReplyMessage);
		// The list may still be null if a reply is confirmed before any page has parsed.
		if (myNewsList == null) {
			myNewsList = new ArrayList<NewsBean>();
		}
		myNewsList.add(newMessage);
		if(myNewsAdapter!=null){
			myNewsAdapter.notifyDataSetChanged();
		}
		// Cleared after the echo so the next reply starts empty; clearing the box also disables
		// the send button through the watcher.
		mReplyMessage = null;
		mReplyEdt.setText(null);
		Toast.makeText(this, getString(R.string.reply_message_success), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// Error flag 5 closes the screen with a slide-out animation. Any other error swaps the list
		// for the reload panel.
		if (errorFlag == 5) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			mReloadLayout.setVisibility(View.VISIBLE);
			mReloadBtn.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!NetworkUtil.isOnline(this)) {
			Toast.makeText(this, R.string.common_nonet, Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
		} else {
			// Turns off the progress dialog for paging, since the pull bar already shows loading.
			handle.isShowProgress = false;
			// currentPage and totalPage are numeric strings set by initNewsList; until a page has
			// loaded the refresh bar is just closed.
			if (currentPage == null || totalPage == null) {
				mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
				return;
			}
			// Example: currentPage "2" with totalPage "3" requests page 3; with currentPage "3"
			// the next value 4 exceeds 3, so the bar shows the last-page text and closes.
			String pageNum = String.valueOf((Integer.parseInt(currentPage) + 1));
			if (Integer.parseInt(pageNum) > Integer.parseInt(totalPage)) {
				mHandler.sendEmptyMessage(HIDDEN_REFRESH_LAST);
				mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
			} else {
				requestNewsDetail(Integer.parseInt(pageNum));
			}
		}
	}

	private void initNewsList(JavaBean javaBean) {
		try {
			NewsResponse info = (NewsResponse) javaBean;
			List<NewsBean> tempList = info.getVariables().getList();
			// An empty first or later page shows a no-data toast and finishes the screen.
			if (tempList == null || tempList.size() == 0) {
				handle.ShowToast(getString(R.string.news_no_data));
				finish();
			}

			if (myNewsList == null) {
				myNewsList = new ArrayList<NewsBean>();
			}
			if (isPage) {
				if (tempList != null) {
					myNewsList.addAll(tempList);
				}
			} else {
				myNewsList.clear();
				if (tempList != null) {
					myNewsList.addAll(tempList);
				}
			}
			// The adapter is built once, with the member username from the first parsed response;
			// after that it only receives the updated list.
			if (myNewsAdapter == null) {
				myNewsAdapter = new MyNewsDetailAdapter(this,
						info.getVariables().getMember_username());
				mListView.setAdapter(myNewsAdapter);
			}
			myNewsAdapter.setNewsList(myNewsList);
			myNewsAdapter.notifyDataSetChanged();
			currentPage = info.getVariables().getPage();
			// Ceiling division of the message count by page size; see getTotalPage.
			getTotalPage(Integer.parseInt(info.getVariables().getCount()),
					Integer.parseInt(info.getVariables().getPerpage()));
		} catch (Exception e) {
			e.printStackTrace();
			if (currentPage == null || totalPage == null) {
				mReloadLayout.setVisibility(View.VISIBLE);
				mReloadBtn.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}

	}

	private void sendReplyContent(){
		mReplyMessage = mReplyEdt.getText().toString();
		// Falls back to the raw text if UTF-8 encoding throws, so the request is still sent.
		String tempMessage = mReplyMessage;
		if(mReplyMessage != null){
			try {
				tempMessage = URLEncoder.encode(mReplyMessage,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		replyRequest.sendMessageReply(handle,formhash,
				touid,
				tempMessage,
				auth,
				saltkey);
	}

	/**
	 * Rounds up: count 25 with per_page 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages; count 20 gives
	 * exactly 2.
	 */
	private void getTotalPage(int count, int per_page) {
		if (count % per_page == 0) {
			totalPage = String.valueOf(count / per_page);
		} else {
			totalPage = String.valueOf((count / per_page) + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_ibtnSend:
			sendReplyContent();
			break;
		// Restores the list and restarts from page 1, which replaces whatever myNewsList held.
		case R.id.relaod_btn:
			mReloadLayout.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			requestNewsDetail(1);
			break;
		default:
			break;
		}

	}

}
