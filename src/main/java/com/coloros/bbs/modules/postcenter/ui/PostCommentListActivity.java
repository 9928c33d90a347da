/*
 * Shows one reply and the full list of comments on it, loading the comments one page at a time.
 * onCreate reads the reply passed in the intent as "post", fills the header views from it and
 * requests page 1. RequestCallBack appends each page to a list that it shares with
 * PostCommentListAdapter. Each time the adapter draws its progress row it sends message 100 to
 * mHandler, which requests the next page unless a request is already pending or the last page has
 * been reached. A server message in the response, or a request error, closes the screen.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.modules.bean.ChatItemBean;
import com.coloros.bbs.modules.bean.CommentBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.response.CommonVariablesResponse;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCommentListActivity extends BaseActivity implements UICallBackInterface, View.OnClickListener{

	private String TAG = PostCommentListActivity.class.getSimpleName();

	public ImageLoader imageLoader = null;
	private HttpTransAgent httpHandler;
	private PullToRefreshListView listview;
	private PostCommentListAdapter listAdapter;
	private List<CommentBean> list = new ArrayList<CommentBean>();
	/**
	 * currentPage is the last page requested. totalPage is read from every response and stays 0
	 * until the first response arrives.
	 */
	private int currentPage = 1, totalPage = 0;
	/**
	 * Set while a next-page request is pending, so that repeated draws of the progress row do not
	 * send duplicate requests. RequestCallBack clears it.
	 */
	private boolean isLoading = false;

	private ChatItemBean post;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_post_comment, null);
		setContentView(view);
		imageLoader = ImageLoader.getInstance(PostCommentListActivity.this);
		// initViewAndParms must run first, because initPost reads post and getCommentList uses
		// both post and httpHandler.
		initViewAndParms();
		initPost();
		getCommentList(currentPage);
	}


	private void initViewAndParms(){
		post = (ChatItemBean) getIntent().getSerializableExtra("post");
		Button backBtn = (Button) findViewById(R.id.post_title_left_btn);
		ImageView commentBtn = (ImageView) findViewById(R.id.post_title_right_btn);
		TextView titleText = (TextView) findViewById(R.id.post_title_text);
		commentBtn.setVisibility(View.GONE);
		titleText.setText("全部点评");
		backBtn.setOnClickListener(this);

		listview = (PullToRefreshListView)findViewById(R.id.post_comment_list);
		listAdapter = new PostCommentListAdapter(PostCommentListActivity.this, mHandler, post);
		// Pull-to-refresh is turned off, so paging happens only through the adapter's progress
		// row.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.setAdapter(listAdapter);
		httpHandler = new HttpTransAgent(this,this);
	}

	private void initPost(){
		ImageView comment_user_icon = (ImageView) findViewById(R.id.comment_user_icon);
		imageLoader.DisplayImage(post.getAvatar(), comment_user_icon, 1, 0, 150f, R.drawable.user_icon_default);
		TextView comment_username = (TextView) findViewById(R.id.comment_username);
		comment_username.setText(post.getAuthor());
		TextView comment_publish_date = (TextView) findViewById(R.id.comment_publish_date);
		// The dateline can contain HTML non-breaking-space entities, and these are removed before
		// display.
		String date = post.getDateline().replace( "&nbsp;", "");
		comment_publish_date.setText(getString(R.string.post_comment_publish_date,date));
		TextView comment_quote = (TextView) findViewById(R.id.comment_quote);
		if(!TextUtils.isEmpty(post.getQuote())){
			comment_quote.setVisibility(View.VISIBLE);
			comment_quote.setText(post.getQuote());
		}else{
			comment_quote.setVisibility(View.GONE);
		}

		TextView comment_content = (TextView) findViewById(R.id.comment_content);
		comment_content.setTextColor(getResources().getColor(R.color.black));
		comment_content.setText(post.getMessage());

	}

	private void getCommentList(Integer page){
		this.httpHandler.isShowProgress = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", post.getTid());
		params.put("pid", post.getPid());
		params.put("page", page.toString());
		String url = "http://forum.example/api/mobile/index.php?version=5&module=commentlist"+Utils.getUtils().getParamUrl(params);
		// msgId -1 routes the reply to the -1 case in RequestCallBack. The tid, pid and page
		// parameters are appended to the URL by Utils.
		this.httpHandler.sendRequst(url, -1, false, null);
	}

	@Override
	public void RequestCallBack(JavaBean result, int msgId, boolean fromNetwork) {
		CommonVariablesResponse response = (CommonVariablesResponse) result;
		switch (msgId) {
		case -1:// 请求点评列表
			isLoading = false;
			List<CommentBean> page = JSONObject.parseArray(response.getVariables().getData(), CommentBean.class);
			// totalPage is refreshed on every page, so the hasMore decision below uses the latest
			// count from the server.
			totalPage = Integer.valueOf(response.getVariables().getTotal_page());
			MessageBean messageBean = response.getMessage();
			// A message in the response is treated as an error: the screen closes, the text is
			// shown as a toast, and the parsed page is discarded.
			if (messageBean != null) {
				this.finish();
				ShowToast(messageBean.getMessagestr());
			} else {
				// setList stores this same list object, so each later addAll changes what the
				// adapter shows.
				this.list.addAll(page);
				listAdapter.setList(this.list);
				// For example, with totalPage 3 the progress row stays after pages 1 and 2. After
				// page 3 it is removed, so no further message 100 is sent.
				if (currentPage >= totalPage){
					listAdapter.setHasMore(false);
				}else{
					listAdapter.setHasMore(true);
				}
				listAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// An empty errorMsg is replaced by the generic request-error string.
		Toast.makeText(PostCommentListActivity.this, errorMsg.equals("")? getString(R.string.common_request_error) : errorMsg, Toast.LENGTH_SHORT).show();
		this.finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives message 100 from PostCommentListAdapter every time the adapter draws its progress
	 * row.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Messages are dropped while a request is pending and once the last page is
				// loaded. For example, currentPage 2 with totalPage 2 does nothing.
				if (!isLoading && currentPage < totalPage){
					isLoading = true;
					currentPage++;
					getCommentList(currentPage);
				}
				break;
			}
		}
	};

}
