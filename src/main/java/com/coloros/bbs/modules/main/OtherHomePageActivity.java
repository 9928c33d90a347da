/*
 * Shows another user's profile page. A header holds the avatar, name and follow counts, above a
 * pull-to-refresh list of that user's threads. Every request goes through RequestManager with a
 * numeric code: 45 loads user info, 49 reloads the first thread page, 48 appends the next page and
 * 78 adds a follow. onRequestSuccess and onRequestError branch on these codes. page and hasFollow
 * are shared state between the callbacks. After a successful result, onLoginResult reloads the
 * profile and either opens a private chat or sends a follow request, depending on hasFollow.
 */
package com.coloros.bbs.modules.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.ProgressView;
import com.coloros.bbs.common.view.ReloadView;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.entity.FollowResponse;
import com.coloros.bbs.modules.model.entity.PageData;
import com.coloros.bbs.modules.model.entity.PageItem;
import com.coloros.bbs.modules.model.entity.PageResponse;
import com.coloros.bbs.modules.model.entity.UserInfo;
import com.coloros.bbs.modules.model.entity.UserInfoResponse;
import com.coloros.bbs.modules.main.ui.PrivateTalkFragment;
import com.coloros.bbs.modules.postcenter.ui.PostAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostListAdapter;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;
import com.coloros.bbs.storage.AppSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherHomePageActivity extends BaseActivity implements ErrorCallback,
        PullToRefreshBase.OnRefreshListener2, ReloadView.OnReloadListener{

    PullToRefreshListView refreshListView;
    PostAdapter listAdapter;
    private ProgressView loadingHelper;
    String authorId;
    private TextView bottomMenu;

    /**
     * The last thread page merged into the list: reset to 1 by a code-49 response and raised by 1
     * for each appended code-48 page.
     */
    private int page = 1;
    RequestManager presenter;

    ImageView userIcon;
    TextView userName;
    private TextView followNumber;
    private TextView followerNumber;
    boolean hasFollow = false;
    private View followBtn;
    private View fansBtn;
    private ImageLoader imageLoader;

    Dialog dialog;
    /**
     * Given to the list adapter; the code-48 and code-49 success paths send it an empty message 0.
     */
    private Handler handler = new RefreshHandler(this);
    private ImageView spaceBgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_home_page);

        presenter = new RequestManager(this,this);

        imageLoader = ImageLoader.getInstance(this);

        Intent intent = getIntent();
        // The profile owner's uid, sent as "uid" in every request; it may be null when the extra
        // is missing.
        authorId = intent.getStringExtra("post_authorid");

        initViews();
        loadUserInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dropped on pause so it is not left attached to a paused window.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new ItemClickListener(this);
    private View.OnClickListener clickListener = new ClickListener(this);
    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.other_home_list);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter = new PostListAdapter(this, handler);
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnItemClickListener(mOnItemClickListener);
        refreshListView.setOnRefreshListener(this);
        bottomMenu = (TextView) findViewById(R.id.other_home_bottom_menu);
        // No bottom menu when the uid is missing or is the signed-in member's own id from
        // AppSettings.
        if(TextUtils.isEmpty(authorId)
                || authorId.equals( AppSettings.getInstance(this).getString("member_uid"))) {
            bottomMenu.setVisibility(View.GONE);
        } else {
            bottomMenu.setOnClickListener(clickListener);
        }
        spaceBgView = (ImageView) findViewById(R.id.user_space_bg);
        View header = LayoutInflater.from(this).inflate(R.layout.other_home_header_view, null);
        refreshListView.getRefreshableView().addHeaderView(header);
        userIcon = (ImageView) header.findViewById(R.id.user_icon);
        userName = (TextView) header.findViewById(R.id.user_name);
        followNumber = (TextView) header.findViewById(R.id.follow_number);
        followerNumber = (TextView) header.findViewById(R.id.follower_number);
        followBtn = header.findViewById(R.id.follow_btn);
        fansBtn = header.findViewById(R.id.fans_btn);
        followBtn.setOnClickListener(clickListener);
        fansBtn.setOnClickListener(clickListener);
        loadingHelper = ProgressView.create(refreshListView.getRefreshableView(), this);
    }

    /**
     * Sends the profile request and also starts the first-page thread load; onPullDownToRefresh
     * ignores its argument, so passing null is fine.
     */
    private void loadUserInfo() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("uid",authorId);
        presenter.request( ApiUrls.USER_HOME_INFO,45,params);
        onPullDownToRefresh(null);
    }

    private void bindUserInfo(UserInfo data) {
        userName.setText(data.getUsername());
        followNumber.setText(data.getFollowing());
        followerNumber.setText(data.getFollower());
        // The avatar URL is kept in the view's tag so onLoginResult can later pass it to the
        // private chat screen.
        userIcon.setTag(data.getAvatar());

        imageLoader.DisplayImage(data.getAvatar(), userIcon, 0, userIcon.hashCode(), 0.0f,
                R.drawable.account_default_user_icon);
        String spacebg = data.getSpaceBg();
        // A background is loaded only for a non-blank URL; otherwise the layout's image stays.
        if ((spacebg != null) && !TextUtils.isEmpty(spacebg.trim())) {
            imageLoader.DisplayImage(data.getSpaceBg(), spaceBgView, 0, spaceBgView.hashCode(), 0.0f,
                    R.drawable.me_banner_bg);
        }
        Logger.i("OtherHomePageActivity", "data.getSpaceBg() = " + spacebg);

        // Exact, case-sensitive match against the string "true". Only the followed state changes
        // the bottom menu here.
        hasFollow = data.getHasFollow().equals("true");
        if(hasFollow){
            bottomMenu.setText(getString(R.string.follow_title_talk));
            Drawable drawable= ContextCompat.getDrawable(this,R.drawable.private_talk);
            // this is requerid, to give correct bounds to the drawable
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomMenu.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse response,
                                  Object tag, int requestCode,
                                  boolean cache) {
        switch (requestCode) {
            case 45:
                UserInfo data = ((UserInfoResponse)response).getData();
                if(data == null) {
                    Logger.e("OtherHomePageActivity",
                            "requestCallBack -- user info data is null!");
                } else {
                    bindUserInfo(data);
                }
                break;
            case 48:
            case 49: {
                handler.sendEmptyMessage(0);
                PageData pageData = ((PageResponse) response).getData();
                // With no page data, only the loading state is updated; the adapter's items and
                // page stay unchanged.
                if (pageData == null) {
                    Logger.w("OtherHomePageActivity",
                            "requestCallBack -- list data is null!");
                    DisplayUtils.updateLoadingState(loadingHelper, listAdapter.getItems());
                    return;
                }
                List<PageItem> itemList = pageData.getList();
                // A missing item list marks the list as finished, so no more pages are expected.
                if (itemList == null) {
                    Logger.w("OtherHomePageActivity",
                            "requestCallBack -- list item is null");
                    listAdapter.setFinished(true);
                    listAdapter.notifyDataSetChanged();
                    DisplayUtils.updateLoadingState(loadingHelper, listAdapter.getItems());
                    return;
                }
                // 49 is a pull-down refresh, which replaces the list
                if (requestCode != 49 && listAdapter.getItems() != null) {
                    listAdapter.getItems().addAll(itemList);
                    page++;
                } else {
                    listAdapter.setItems(itemList);
                    page = 1;
                }
                // isFinal is parsed as an integer, and any value above 0 means the last page. A
                // null or non-numeric value throws NumberFormatException and is also treated as
                // finished.
                try {
                    listAdapter.setFinished(
                            Integer.parseInt(pageData.getIsFinal()) > 0);
                }catch (NumberFormatException e) {
                    Logger.w("OtherHomePageActivity", "NumberFormatException e = " + e);
                    listAdapter.setFinished(true);
                }
                listAdapter.notifyDataSetChanged();
                DisplayUtils.updateLoadingState(loadingHelper, listAdapter.getItems());
                break;
            }

            case 78: {
                Boolean followed = ((FollowResponse)response).getData();
                // A null result counts as a failed follow.
                if(followed != null && followed) {
                    hasFollow = true;
                    bottomMenu.setText(getString(R.string.follow_title_talk));
                    Drawable drawable= ContextCompat.getDrawable(this,R.drawable.private_talk);
                    // this is requerid, to give correct bounds to the drawable
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    bottomMenu.setCompoundDrawables(null, drawable, null, null);
                } else {
                    String errorMsg = ((FollowResponse)response).getMessage();
                    Logger.w("OtherHomePageActivity",
                            "requestCallBack -- add follow error, errorMsg = " + errorMsg);
                    // Shows the server's message when there is one, otherwise a generic
                    // request-error text.
                    Toast.makeText(this, TextUtils.isEmpty(errorMsg) ?
                            getString(R.string.common_request_error) : errorMsg,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onRequestError(int errorCode,
                               int requestCode, String failMsg,
                               Object tag) {
        // Only thread-list failures show an error in the loading view; failures of codes 45 and 78
        // are only received here.
        switch (requestCode) {

            case 48:
            case 49:
                loadingHelper.showError(errorCode);
                break;

        }
    }

    private void startFragmentActivity(Class<?> activityClass,
                                       String backTitle,
                                       String fragmentName,
                                       String title, String ... params) {
        Intent intent = buildFragmentIntent(activityClass, backTitle, fragmentName, title, params);
        startActivity(intent);
    }

    /**
     * params are read in pairs: each even index is a key, and the odd index after it is that key's
     * value. For example, {"extra_avatar", url, "extra_user_id", "42"} adds two extras. A pair
     * with an empty key or value is dropped, and a trailing key with no value is ignored.
     */
    private Intent buildFragmentIntent(Class<?> activityClass, String backTitle,
                                       String fragmentName, String title, String ... params) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("back_title", backTitle);
        intent.putExtra("fragment", fragmentName);
        intent.putExtra("title", title);
        String key = "";
        int i = 0;
        // params are key/value pairs
        for (String param : params) {
            if (i % 2 != 0) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(param)) {
                    intent.putExtra(key, param);
                }
                key = "";
            } else {
                key = param;
            }
            i++;
        }
        return intent;
    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("uid",authorId);
        params.put("type","3");

        // A pull-down always asks for page 1, and its response (code 49) replaces the list.
        params.put("page", String.valueOf(1));
        presenter.request(ApiUrls.USER_THREADS,
                49, params);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("uid",authorId);
        params.put("type","3");

        // Asks for the page after the last one loaded, and its response (code 48) is appended.
        params.put("page", String.valueOf(page + 1));
        presenter.request(ApiUrls.USER_THREADS,
                48, params);
    }

    @Override
    public void onReload() {
        // Reloads both the profile and the first thread page.
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning activity is handled the same way; only resultCode is checked.
        onLoginResult(requestCode, resultCode);
    }

    /**
     * On RESULT_OK, refreshes the profile and then acts on hasFollow as it is now, before the new
     * profile arrives. If the user is followed, it opens PrivateTalkFragment with the avatar URL
     * and uid; otherwise it sends the code-78 follow request.
     */
    void onLoginResult(int requestCode, int resultCode) {

        if (resultCode == RESULT_OK) {
            loadUserInfo();
            if(hasFollow){
                String args[] = {
                        "extra_avatar", (String)userIcon.getTag(),
                        "extra_user_id", authorId
                };
                startFragmentActivity(MutualFragmentActivity.class, null,
                        PrivateTalkFragment.class.getName(),
                        userName.getText().toString(), args);
            }else {
                Map<String,String> params = new HashMap<String,String>();
                params.put("uid",authorId);
                presenter.request(ApiUrls.ADD_FOLLOW, 78, params);
            }

        }
    }
}
