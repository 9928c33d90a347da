/*
 * Shows a paged list of SkittlesItem entries for the post whose id arrives in the "pid" intent
 * extra, under a header row of column titles. onCreate builds the views, creates a RequestManager
 * that reports back to this activity, reads the id and requests the first page. onRequestSuccess
 * either replaces the adapter's list or appends to it, tracks the last loaded page in page, and
 * sets the adapter's finished flag. Failures show the load-failed view, and a reload starts again
 * from the first page.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.ReloadView;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.bean.SkittlesItem;
import com.coloros.bbs.modules.model.bean.SkittlesListData;
import com.coloros.bbs.modules.model.bean.SkittlesListResponse;
import com.coloros.bbs.util.Logger;

import java.util.List;

public class SkittlesDetailActivity extends BaseActivity
		implements ErrorCallback, ReloadView.OnReloadListener {
	
	private static final String TAG = "SkittlesDetailActivity";
	private SkittlesListAdapter adapter;
	private PullToRefreshListView postList;
	private String postId;

	/**
	 * Number of the last page that has loaded; 0 until the first successful response.
	 */
	private int page = 0;
	private RequestManager requester;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_scorelist);
		initViews();
		requester = new RequestManager(this, this);
		// Read before requestList, which puts postId into the URL.
		postId = getIntent().getStringExtra("pid");
		requestList(true);
	}

	private void initViews() {
		postList = (PullToRefreshListView) findViewById(R.id.post_score_list);
		// handler is set by a field initializer, so it already exists when onCreate calls this
		// method.
		adapter = new SkittlesListAdapter(this, handler);
		postList.setAdapter(adapter);
		
		Resources resources = getResources();
		// The header reuses the item row layout, filled with column titles instead of data.
		RelativeLayout listHead = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_score_item, null, false);
		listHead.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.skittles_title_height));
		TextView userNameTitle = (TextView) listHead.findViewById(R.id.user_name);
		TextView skittleCountTitle = (TextView) listHead.findViewById(R.id.skittle_count);
		TextView skittleReasonTitle = (TextView) listHead.findViewById(R.id.skittle_reason);
		
		userNameTitle.setText(getString(R.string.user_name));
		skittleCountTitle.setText(getString(R.string.skittles_count));
		skittleReasonTitle.setText(getString(R.string.skittles_reason));
		
		ListView listView = postList.getRefreshableView();
		listView.addHeaderView(listHead);
	}

	private Handler handler = new SkittlesHandler(this);

	// request type 81 reloads the first page, 82 loads the next page
	final void requestList(boolean reset) {
		// A reset asks for page 1; otherwise asks for page + 1, with 20 items. After two pages
		// have loaded, page is 2 and a next-page request asks for page 3.
		String url = ApiUrls.POST_SCORE_LIST_URL + "?pid=" + postId + "&page=" + (reset ? 1 : page + 1) + "&limit=20";
		requester.request(url, (reset ? 81 : 82), null);
	}

	@Override
	public void onRequestSuccess(@NonNull BaseResponse data, Object tag,
			int requestType, boolean cache) {
		dismissLoading();
		SkittlesListData responseData = ((SkittlesListResponse) data).getData();
		
		if(responseData == null) {
			Logger.d(TAG, "requestCallBack data is null! ");
		} else {
		
			List<SkittlesItem> list = responseData.getList();

			// An empty page marks the list finished and leaves page and the shown items as they
			// are.
			if (list == null || list.size() == 0) {
				Logger.d(TAG, "requestCallBack list is null! ");
				adapter.setFinished(true);
				adapter.notifyDataSetChanged();
			} else {
				switch (requestType) {
				case 81:
					adapter.setList(list);
					page = 1;
					break;
				case 82:
					List<SkittlesItem> allItems = adapter.getList();
					// With nothing loaded yet, a next-page result is taken as the first page.
					if (allItems == null) {
						adapter.setList(list);
						page = 1;
					} else {
						// Appends in place to the adapter's own list; for example, page goes from
						// 2 to 3 when one more page arrives.
						allItems.addAll(list);
						page++;
					}
					break;
				}
				
				// getIsFinal is compared as text, so a value of 1 or "1" marks the list finished.
				adapter.setFinished("1".equals(String.valueOf(responseData.getIsFinal())));

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRequestError(int failState, int requestType, String message,
			Object tag) {
		// Only the two list request types show the failure view; other types are ignored.
		switch (requestType) {
		case 81:
		case 82:
			showLoadFailed(failState);
			break;
		}
		
	}

	@Override
	public void onReload() {
		requestList(true);
	}
}
