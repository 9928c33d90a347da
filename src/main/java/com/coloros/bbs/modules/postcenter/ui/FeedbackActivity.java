/*
 * Lists feedback posts and filters them by a status spinner in the action bar and a forum picker
 * shown in place of the list. The current filters (forumId, statusId) and the last loaded page
 * (pageNumber) are shared by every load. Id 77 loads page 1 and replaces the list, id 76 appends
 * the next page, and id 87 fetches the status and forum options into the static lists on
 * BBSMainActivty when they are missing. All results return through onRequestSuccess, which updates
 * the adapter and always switches back to the list view after a list response.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import color.support.v7.internal.widget.AdapterViewCompat;
import color.support.v7.internal.widget.ColorSpinner;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.ReloadView;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.entity.BugInitData;
import com.coloros.bbs.modules.model.entity.BugInitResponse;
import com.coloros.bbs.modules.model.entity.BugOption;
import com.coloros.bbs.modules.model.entity.FeedbackData;
import com.coloros.bbs.modules.model.entity.FeedbackResponse;
import com.coloros.bbs.modules.model.entity.ForumEntity;
import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.util.Logger;
import com.coloros.bbs.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements AdapterViewCompat.d, ErrorCallback,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        ReloadView.OnReloadListener, ForumAdapter.OnForumSelectedListener {
    private color.support.v7.app.a_2 actionBar;
    private ColorSpinner statusSpinner = null;
    private int selectedStatusPosition = 0;
    private RequestManager requestHelper;
    PullToRefreshListView feedbackListView;
    private ListView forumSelectionList;
    FeedbackListAdapter feedbackAdapter;
    // 0: feedback list, 1: forum selection
    private int viewMode = 0;
    private String forumId = null;
    private String statusId = null;
    /**
     * The last page merged into the adapter. A pull-up requests pageNumber + 1.
     */
    private int pageNumber = 1;
    // Filters in effect when the last next-page request was sent.
    private String pageForumId = null;
    private String pageStatusId = null;
    /**
     * The adapter is given this handler, and onRequestSuccess sends it message 0 after every list
     * response.
     */
    private Handler handler = new FeedbackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        requestHelper = new RequestManager(this, this);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        actionBar = g();
        actionBar.b(false);
        actionBar.c(true);
        View view = getLayoutInflater().inflate(R.layout.actionbar_custom_spinner, null);
        actionBar.a(view, new color.support.v7.app.a_2.a_3(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        statusSpinner = (ColorSpinner) view.findViewById(R.id.spinner);
        statusSpinner.setDropdownUpdateAfterAnim(true);
        statusSpinner.setOnItemSelectedListener(this);
        // Position 0 is selected before initStatusSpinner attaches the adapter.
        statusSpinner.setSelection(selectedStatusPosition);
        initStatusSpinner();
    }

    private void initViews() {
        feedbackListView = initPullToRefreshList();
        feedbackAdapter = new FeedbackListAdapter(this, handler);
        feedbackListView.setAdapter(feedbackAdapter);
        feedbackListView.setOnItemClickListener(new FeedbackItemClickListener(this));
        forumSelectionList = (ListView) findViewById(R.id.feedback_forum_selection);
        // The list may still be null here. Case 87 in onRequestSuccess later hands the fetched
        // forums to the same adapter.
        List<ForumEntity> feedbackForums = BBSMainActivty.getFeedbackForums();
        ForumAdapter forumAdapter = new ForumAdapter(this, feedbackForums);
        forumAdapter.setOnForumSelectedListener(this);
        forumSelectionList.setAdapter(forumAdapter);
    }

    private void initStatusSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        statusSpinner.setAdapter(adapter);
        List<BugOption> feedbackBugStatus = BBSMainActivty.getFeedbackStatuses();
        // With no cached statuses, the adapter stays empty and request 87 fills it when the answer
        // arrives.
        if (feedbackBugStatus == null || feedbackBugStatus.size() == 0) {
            Logger.error("FeedbackActivity", "initFeedbackBugStatus -- mFeedbackBugStatus is " +
                    "null");
            requestHelper.request(ApiUrls.FEEDBACK_SETTING_URL, 87, null);
            return;
        }

        // Names are added in list order, so spinner position i matches
        // getFeedbackStatuses().get(i) in the selection callback.
        int statusCount = feedbackBugStatus.size();
        for (int i = 0; i < statusCount; i++) {
            adapter.add(feedbackBugStatus.get(i).getName());
        }
    }

    private PullToRefreshListView initPullToRefreshList() {
        PullToRefreshListView pullToRefreshList = (PullToRefreshListView) findViewById(R
                .id.feedback_post_list_view);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullToRefreshList.setOnRefreshListener(this);
        return pullToRefreshList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback_section_choice_menu, menu);
        // onCreateOptionsMenu is rebuilt on every invalidateOptionsMenu call in switchViewMode, so
        // the forum-choice item is hidden while the picker is showing.
        if (viewMode == 1) {
            MenuItem menuItem = menu.findItem(R.id.feedback_section_choice);
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (viewMode == 1) {
                    switchViewMode(0);
                } else {
                    finish();
                }
                break;
            case R.id.feedback_section_choice:
                switchViewMode(1);
                break;
        }
        // Both cases still fall through to the superclass, and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (viewMode == 1) {
            switchViewMode(0);
        } else {
            finish();
        }
    }

    /**
     * Mode 0 shows the list and mode 1 shows the forum picker with the all-forums title. Any other
     * value only stores viewMode and changes no view.
     */
    private void switchViewMode(int mode) {
        viewMode = mode;
        switch (mode) {
            case 0:
                feedbackListView.setVisibility(View.VISIBLE);
                forumSelectionList.setVisibility(View.GONE);
                actionBar.c(true);
                actionBar.b(false);
                invalidateOptionsMenu();
                break;
            case 1:
                feedbackListView.setVisibility(View.GONE);
                forumSelectionList.setVisibility(View.VISIBLE);
                actionBar.c(false);
                actionBar.a(R.string.actionbar_title_all_forum);
                actionBar.b(true);
                invalidateOptionsMenu();
                break;
        }
    }

    /**
     * Appends only the filters that are set, then the page. For example, fid "12", no status and
     * page 2 adds "fid=12&page=2" to FEEDBACK_LIST_URL. When offline it only shows a toast.
     */
    private void loadFeedbackList(String fidStr, String statusStr, int theNextPageNumber, int requestId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String requestUrl = ApiUrls.FEEDBACK_LIST_URL;
            if (fidStr != null) {
                requestUrl += "fid=" + fidStr + "&";
            }
            if (statusStr != null) {
                requestUrl += "status=" + statusStr + "&";
            }
            requestUrl += "page=" + theNextPageNumber;
            requestHelper.request(requestUrl, requestId, null);
        } else {
            Toast.makeText(this, R.string.common_nonet, Toast.LENGTH_SHORT).show();
        }
    }

    void openPostDetail(String tid, String subject) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.common_nonet, Toast.LENGTH_SHORT).show();
        } else {
            Intent detailIntent = new Intent(this, PostDetailActivity.class);
            detailIntent.putExtra("tid", tid);
            detailIntent.putExtra("post_subject", subject);
            startActivity(detailIntent);
        }
    }

    /**
     * Runs when a status is picked. It stores that status's value as the filter and reloads page 1
     * under id 77, keeping the current forum.
     */
    @Override
    public void a(AdapterViewCompat<?> parent, View view, int position, long id) {
        selectedStatusPosition = position;
        // Assumes the static status list is still the one the spinner was filled from; the
        // position is used directly as its index.
        statusId = String.valueOf(BBSMainActivty.getFeedbackStatuses().get(position).getValue());
        loadFeedbackList(forumId, statusId, 1, 77);
    }

    @Override
    public void a(AdapterViewCompat<?> parent) {
    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse baseResponse, Object tag, int msgId,
                                  boolean cache) {
        Logger.debug("FeedbackActivity",
                "requestCallBack -- msgId = " + msgId);
        // A null response is logged and ignored.
        if (baseResponse == null) {
            Logger.error("FeedbackActivity", "requestCallBack -- bean is null!");
            return;
        }
        switch (msgId) {
            case 87:
                BugInitResponse bugInitResponse = (BugInitResponse) baseResponse;
                BugInitData bugInitData = bugInitResponse.getData();
                if (bugInitData == null) {
                    Logger.error("FeedbackActivity", "requestCallBack -- init data is null!");
                    return;
                }
                // The statuses are appended to the adapter that is already attached, so the
                // spinner fills without being rebuilt.
                List<BugOption> bugStatuses = bugInitData.getStatus();
                BBSMainActivty.setFeedbackStatuses(bugStatuses);
                ArrayAdapter<String> statusAdapter = (ArrayAdapter<String>) statusSpinner.getAdapter();
                int statusSize = bugStatuses.size();
                for (int i = 0; i < statusSize; i++) {
                    statusAdapter.add(bugStatuses.get(i).getName());
                }
                statusAdapter.notifyDataSetChanged();

                List<ForumEntity> forums = bugInitData.getForum();
                ForumAdapter forumAdapter = (ForumAdapter) forumSelectionList.getAdapter();
                forumAdapter.setForums(forums);
                forumAdapter.notifyDataSetChanged();
                break;
            case 76:
            case 77:
                hideLoadingView();
                // A first-page response (77) is always applied. A next-page response (76) is
                // applied only if the filters still match those saved when it was sent. For
                // example, if the user picks another forum while page 2 is loading, that page is
                // dropped.
                handler.sendMessage(handler.obtainMessage(0));
                if (msgId == 77 || (TextUtils.equals(pageForumId, forumId)
                        && TextUtils.equals(pageStatusId, statusId))) {
                    updateFeedbackList((FeedbackResponse) baseResponse, msgId == 77);
                }
                // Every list response returns to the list view, so picking a forum leaves the
                // picker only once its page 1 arrives.
                switchViewMode(0);
                break;
            default:
                break;
        }
    }

    /**
     * Only list loads are handled. A failed 87 leaves the spinner and the picker as they were.
     */
    @Override
    public void onRequestError(int errorCode, int requestId, String message, Object tag) {
        switch (requestId) {
            case 76:
            case 77:
                handleRequestError(errorCode);
                break;
        }
    }

    /**
     * Replaces the items and sets pageNumber to 1 on a first load or when the adapter is empty.
     * Otherwise it appends and increments, so page 2 arriving after page 1 makes pageNumber 2.
     */
    private void updateFeedbackList(FeedbackResponse feedbackResponse, boolean isLoadFirst) {
        boolean result = true;
        FeedbackData feedbackData = feedbackResponse.getData();
        if (feedbackData == null) {
            Logger.debug("FeedbackActivity", "updateBugListView -- feedbackData is null");
            return;
        }
        List infoListItems = feedbackData.getList();
        // An empty page marks loading finished without touching pageNumber; an empty first load
        // also empties the list.
        if (infoListItems == null || infoListItems.size() == 0) {
            Logger.debug("FeedbackActivity", "updateBugListView -- listItems is null");
            if (isLoadFirst) {
                feedbackAdapter.setItems(new ArrayList());
            }
            feedbackAdapter.setLoadFinished(true);
            feedbackAdapter.notifyDataSetChanged();
            return;
        }
        Logger.debug("FeedbackActivity", "updateBugListView -- listItems.size = " + infoListItems.size());
        List oldItems = feedbackAdapter.getItems();
        // A 76 response that finds the adapter empty also replaces the items and resets pageNumber
        // to 1.
        if (isLoadFirst || oldItems == null || oldItems.size() == 0) {
            feedbackAdapter.setItems(infoListItems);
            pageNumber = 1;
        } else {
            oldItems.addAll(infoListItems);
            pageNumber++;
        }
        try {
            // An isFinal value of 0 or less means more pages remain (loadFinished false). A
            // positive value, or text that does not parse as an integer, marks loading as
            // finished.
            if (Integer.parseInt(feedbackData.getIsFinal()) <= 0) {
                result = false;
            }
            feedbackAdapter.setLoadFinished(result);
        } catch (NumberFormatException e) {
            feedbackAdapter.setLoadFinished(true);
            Logger.error("FeedbackActivity", "NumberFormatException e = " + e);
        }
        feedbackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFeedbackList(forumId, statusId, 1, 77);
        // pageNumber is reset as soon as the request is sent, not when the response comes back.
        pageNumber = 1;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Saves the filters in effect when this page is requested, so onRequestSuccess can drop
        // the page if they change before it arrives.
        pageForumId = forumId;
        pageStatusId = statusId;
        loadFeedbackList(forumId, statusId, pageNumber + 1, 76);
    }

    @Override
    public void onSubForumSelected(String fid) {
        forumId = fid;
        loadFeedbackList(forumId, statusId, 1, 77);
        // Choosing a forum keeps the current status and restarts from page 1. The picker stays
        // visible until the response arrives.
        pageNumber = 1;
    }

    @Override
    public void onReload() {

    }
}
