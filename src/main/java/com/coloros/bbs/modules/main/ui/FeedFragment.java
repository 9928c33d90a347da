/*
 * Shows the feedback list filtered by forum and status, asking for page 1 whenever a filter
 * changes and for the next page on a pull up or when the last row asks. All requests go through
 * one agent and return under id 37 to RequestCallBack, which hands the response to the view. A
 * failed or offline request shows the view's reload screen, whose reload asks again for page 1.
 */
package com.coloros.bbs.modules.main.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.modules.bean.FeedbackModuleBean;
import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.FeedbackResponse;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.model.entity.BugOption;
import com.coloros.bbs.modules.model.entity.ForumEntity;
import com.coloros.bbs.modules.postcenter.controller.PostListInfoRequest;
import com.coloros.bbs.modules.postcenter.ui.BuglistAdapter;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;

/**
 * The feed tab: the feedback list in the main version's feedback view (BuglistTabView), with the
 * forums and statuses of the init data as its filters. The feed index is the forum shown.
 */
public class FeedFragment extends TabPageFragment implements UICallBackInterface,
		PullToRefreshBase.OnRefreshListener2<ListView>, PostTabView.OnReloadPostListener {
	private BuglistTabView feedView;
	private View view;
	private HttpTransAgent httpAgent;
	private PostListInfoRequest request;
	private String selectedModelId;
	private String selectedStatusId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpAgent = new HttpTransAgent(getActivity(), this);
		request = new PostListInfoRequest(getActivity());
		if (getArguments() != null) {
			// The forum id to show first may come in the arguments; without it no forum is
			// selected.
			selectedModelId = getArguments().getString(BBSMainActivty.FRAGMENT_FEED_KEY_INDEX);
		}
		// The handler field is set when the fragment is constructed, so it already exists when it
		// is handed to the view here.
		feedView = new BuglistTabView(getActivity(), handler, getFeedbackNavData());
		feedView.setRefreshListener(this);
		feedView.setReLoadListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across view recreations, so coming back to the tab neither rebuilds it
		// nor fetches again.
		if (view == null) {
			view = feedView.createPostListView();
			feedView.initHeaderView();
			requestFeedbackList(1);
		}
		return view;
	}

	public void showFeed(String showFeedIndex) {
		selectedModelId = showFeedIndex;
		requestFeedbackList(1);
	}

	/**
	 * The init data's feedback forums and statuses, in the form that the feedback view reads.
	 */
	private FeedbackNavVariables getFeedbackNavData() {
		ArrayList<FeedbackModuleBean> forums = new ArrayList<FeedbackModuleBean>();
		// Missing init data gives empty filters rather than a failure.
		if (BBSMainActivty.getFeedbackForums() != null) {
			for (ForumEntity forum : BBSMainActivty.getFeedbackForums()) {
				FeedbackModuleBean module = new FeedbackModuleBean();
				module.setFid(forum.getFid());
				module.setName(forum.getName());
				forums.add(module);
			}
		}
		ArrayList<String> statuses = new ArrayList<String>();
		ArrayList<String> statusNames = new ArrayList<String>();
		if (BBSMainActivty.getFeedbackStatuses() != null) {
			for (BugOption status : BBSMainActivty.getFeedbackStatuses()) {
				statuses.add(String.valueOf(status.getValue()));
				statusNames.add(status.getName());
			}
		}
		FeedbackNavVariables navData = new FeedbackNavVariables();
		navData.setNav_list(forums);
		navData.setBug_status(statuses);
		navData.setBug_status_name(statusNames);
		return navData;
	}

	private void requestFeedbackList(int page) {
		if (NetworkUtil.isOnline(getActivity())) {
			// Both filters go with every request, so choosing a forum keeps the chosen status and
			// the reverse.
			request.getBuglistByModelAndStatus(httpAgent, "model_feedback", selectedModelId, selectedStatusId,
					page, 37);
		} else {
			feedView.showReloadView();
		}
	}

	@Override
	public void RequestCallBack(JavaBean response, int msgId, boolean fromNetwork) {
		// Responses under other ids are ignored.
		if (msgId == 37) {
			feedView.initBugListView((FeedbackResponse) response);
		}
	}

	@Override
	public void RequestError(int errorFlag, String error) {
		feedView.showReloadView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The agent's progress flag is only ever cleared in this class, so after the first pull it
		// stays off for later requests too.
		httpAgent.isShowProgress = false;
		requestFeedbackList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With page 2 of 3 shown, page 3 is asked for; on page 3 of 3 nothing is sent and the
		// pull's spinner is stopped at once.
		if (feedView.getCurrentPage() < feedView.getTotalPage()) {
			httpAgent.isShowProgress = false;
			feedView.isNextPage = true;
			requestFeedbackList(feedView.getCurrentPage() + 1);
		} else {
			feedView.getListView().onRefreshComplete();
		}
	}

	@Override
	public void reloadPostList() {
		requestFeedbackList(1);
	}

	/**
	 * The filters of the feedback view (11 a status, 12 a forum, 13 every forum) and the list's
	 * last row asking for the next page (110).
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BuglistTabView.MSG_BUG_STATUS_SELECTED:
				selectedStatusId = (String) msg.obj;
				requestFeedbackList(1);
				break;
			case BuglistTabView.MSG_BUG_MODEL_SELECTED:
				selectedModelId = (String) msg.obj;
				requestFeedbackList(1);
				feedView.closeSlidingMenu();
				break;
			case BuglistAdapter.LOAD_MORE:
				// The last row's request goes through the same page check as a pull up.
				onPullUpToRefresh(feedView.getListView());
				break;
			case BuglistTabView.MSG_BUG_MODEL_SELECT_ALL:
				// Clearing the forum id makes the next requests go without a forum, as when no
				// argument was given.
				selectedModelId = null;
				requestFeedbackList(1);
				feedView.closeSlidingMenu();
				break;
			default:
				break;
			}
		}
	};
}
