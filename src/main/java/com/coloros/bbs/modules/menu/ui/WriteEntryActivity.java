/*
 * Shows a pop-up menu of entry buttons (sign in, write a post, and either get help or feedback)
 * and can swap it for a forum picker inflated on demand. The selectionMode field records which
 * view is showing, and the back key, home button, onStop and window focus all branch on it.
 * Network calls go through one RequestManager and come back to onRequestSuccess by message id: 67
 * checks sign-in state at startup, 23 signs in, 42 loads post forums and 87 loads feedback forums.
 * Picking a forum starts the matching compose screen and closes this one.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.storage.AppSettings;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.entity.BugInitData;
import com.coloros.bbs.modules.model.entity.BugInitResponse;
import com.coloros.bbs.modules.model.entity.CheckResponse;
import com.coloros.bbs.modules.model.entity.ForumEntity;
import com.coloros.bbs.modules.model.entity.ForumItemEntity;
import com.coloros.bbs.modules.model.entity.ForumListData;
import com.coloros.bbs.modules.model.entity.ForumListResponse;
import com.coloros.bbs.modules.model.entity.PostForumData;
import com.coloros.bbs.modules.model.entity.SignInResponse;
import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.postcenter.ui.ForumAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostBlogActivity;
import com.coloros.bbs.modules.postcenter.ui.PostFeedbackActivity;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;
import com.coloros.bbs.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteEntryActivity extends BaseActivity implements ErrorCallback,
        ForumAdapter.OnForumSelectedListener {
    private RectLayout entryLayout;
    private ImageView controlHintView;
    GridView postForumGrid;
    ListView feedbackForumList;
    // 0: entry layout, 1: post forum selection, 2: feedback forum selection
    private int selectionMode = 0;
    private RequestManager requestHelper;
    private String formHash;
    PostForumData postForumData;
    boolean signedIn = false;
    private boolean feedbackEnabled = false;
    Context context;
    /**
     * Its methods are only called here, never described, so read the calls in setStatusBarMode and
     * onCreate as they stand.
     */
    private color.support.v7.app.a_2 actionBar;

    /**
     * Builds the hint icon's spin around its own centre over 600 ms. With rotateIn true it turns
     * from 270 to 0 degrees; with false it turns from 0 to 270.
     */
    private static Animation createRotateAnimation(boolean rotateIn) {
        Animation rotateAnim = new RotateAnimation(rotateIn ? 270.0f : 0.0f, rotateIn ? 0.0f : 270.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setStartOffset(0);
        rotateAnim.setDuration(600);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        return rotateAnim;
    }

    /**
     * Created with this before onCreate runs. Every entry view shares this one listener, so each
     * entry is told apart only by the tag set in createEntryView.
     */
    private View.OnClickListener entryClickListener = new EntryClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_entry_layout);
        context = this;

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            postForumData = (PostForumData) intentExtras.get("post_forum_data");
        }
        // The sign-in body needs this stored value. It is read once here, so a value saved after
        // onCreate is not seen until the activity is recreated.
        formHash = AppSettings.getInstance(this).getString("formhash");
        requestHelper = new RequestManager(this, this);
        actionBar = g();
        // Asks whether the user has already signed in. The answer arrives as case 67 in
        // onRequestSuccess and may relabel the first entry.
        requestHelper.requestWithParams(ApiUrls.IS_SIGN_IN_URL, 67, null);
        setStatusBarMode(false);
        initFeedbackState();
        // initFeedbackState must run before initViews, because populateEntries reads
        // feedbackEnabled to choose the third entry.
        initViews();
    }

    /**
     * Runs only when focus is gained while the entry menu is showing. It spins the hint from the
     * current expansion state and then calls setExpanded(true), so the menu opens as soon as the
     * window appears.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && selectionMode == 0) {
            Animation rotateAnim = createRotateAnimation(entryLayout.isExpanded());
            controlHintView.startAnimation(rotateAnim);
            entryLayout.setExpanded(true);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * In entry mode, leaving the screen closes the activity. In either picker mode it stays alive,
     * so the user can come back to the picker.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (selectionMode == 0) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Back is always consumed and returns true. In entry mode it calls restoreEntryLayout instead
     * of closing; in a picker mode it hides both pickers and shows the menu again. Every other key
     * goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectionMode == 0) {
                restoreEntryLayout();
            } else {
                setStatusBarMode(false);
                if (postForumGrid != null) {
                    postForumGrid.setVisibility(View.GONE);
                }
                if (feedbackForumList != null) {
                    feedbackForumList.setVisibility(View.GONE);
                }
                entryLayout.setVisibility(View.VISIBLE);
                controlHintView.setVisibility(View.VISIBLE);
                selectionMode = 0;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Picker screens use the status_bar_color resource and the entry menu uses white. Every view
     * switch passes through here so the bar matches the visible view.
     */
    private void setStatusBarMode(boolean transparent) {
        actionBar.g(false);
        if (transparent) {
            actionBar.e();
            setStatusBarColor(getResources().getColor(R.color.color_status_bar_color));
        } else {
            actionBar.f();
            setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    final void showPostForumSelection() {
        // If there is no forum list yet, this requests id 42 and shows nothing. Case 42 in
        // onRequestSuccess stores the list and calls this method again, which then takes the else
        // branch.
        if (postForumData == null || postForumData.getList() == null || postForumData.getList().size() == 0) {
            Logger.debug("WriteEntryActivity", "showPostForumSelection -- no forum data to show, get data from network!");
            requestHelper.request(ApiUrls.POST_FORUMS_URL, 42, null);
        } else {
            // A ViewStub can only be inflated once, so it is inflated only while postForumGrid is
            // still null. The lines below need postForumGrid to be non-null once inflate()
            // returns.
            if (postForumGrid == null) {
                ViewStub forumStub = (ViewStub) findViewById(R.id.write_post_forum_selection);
                forumStub.setOnInflateListener(new PostForumInflateListener(this));
                forumStub.inflate();
            }
            setStatusBarMode(true);
            postForumGrid.setVisibility(View.VISIBLE);
            Logger.debug("WriteEntryActivity", "showPostForumSelection -- post forum list size = " + postForumGrid
                    .getAdapter().getCount());
            if (feedbackForumList != null) {
                feedbackForumList.setVisibility(View.GONE);
            }
            entryLayout.setVisibility(View.GONE);
            controlHintView.setVisibility(View.GONE);
            selectionMode = 1;
        }
    }

    final void showFeedbackForumSelection() {
        // The feedback forum list lives in a static field on BBSMainActivty, shared with other
        // screens. It is filled by case 87 here or elsewhere.
        List<ForumEntity> feedbackForums = BBSMainActivty.getFeedbackForums();
        if (feedbackForums == null || feedbackForums.size() == 0) {
            Logger.debug("WriteEntryActivity", "showFeedbackForumSelection -- no forum data to show, get data from " +
                    "network!");
            requestHelper.request(ApiUrls.FEEDBACK_SETTING_URL, 87, null);
        } else {
            // This follows the same inflate-once rule as the post forum grid, using
            // feedbackListView as the marker that the stub is already inflated.
            if (feedbackForumList == null) {
                ViewStub forumStub = (ViewStub) findViewById(R.id.feedback_forum_selection);
                forumStub.setOnInflateListener(new FeedbackInflateListener(this));
                forumStub.inflate();
            }
            setStatusBarMode(true);
            feedbackForumList.setVisibility(View.VISIBLE);
            Logger.debug("WriteEntryActivity", "showFeedbackForumSelection -- feedback forum list size = " +
                    feedbackForumList.getAdapter().getCount());
            if (postForumGrid != null) {
                postForumGrid.setVisibility(View.GONE);
            }
            entryLayout.setVisibility(View.GONE);
            controlHintView.setVisibility(View.GONE);
            selectionMode = 2;
        }
    }

    @Override
    public boolean allowSwipeBack() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Does the same as back in a picker mode. In entry mode it only resets the views and
            // the status bar, and leaves the activity open.
            case android.R.id.home:
                setStatusBarMode(false);
                if (postForumGrid != null) {
                    postForumGrid.setVisibility(View.GONE);
                }
                if (feedbackForumList != null) {
                    feedbackForumList.setVisibility(View.GONE);
                }
                entryLayout.setVisibility(View.VISIBLE);
                controlHintView.setVisibility(View.VISIBLE);
                selectionMode = 0;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initFeedbackState() {
        // The country code alone decides whether the third entry is feedback (tag 3) or get help
        // (tag 2).
        if (DisplayUtils.isFeedbackSupported(DisplayUtils.getCountryCode())) {
            feedbackEnabled = true;
        }
    }

    private void initViews() {
        controlHintView = (ImageView) findViewById(R.id.control_hint);
        controlHintView.setOnClickListener(new ControlHintClickListener(this));
        entryLayout = (RectLayout) findViewById(R.id.entry_layout);
        entryLayout.setAnimationEndListener(new EntryAnimationEndListener(this));
        populateEntries();
    }

    // Entry tags: 0 sign in, 1 post, 2 get help, 3 feedback
    private void populateEntries() {
        // The sign-in view is added first. updateSignInText relies on it being child 0 of
        // entryLayout.
        View signInView = createEntryView(R.drawable.sign_up, R.string.my_account_sign_in, 0);
        entryLayout.addItem(signInView);
        View postBlogView = createEntryView(R.drawable.write_forum, R.string.write_entry_post, 1);
        entryLayout.addItem(postBlogView);
        if (feedbackEnabled) {
            View getHelpView = createEntryView(R.drawable.write_feedback, R.string.title_feedback, 3);
            entryLayout.addItem(getHelpView);
        } else {
            View getHelpView = createEntryView(R.drawable.write_get_help, R.string.write_entry_get_help, 2);
            entryLayout.addItem(getHelpView);
        }
    }

    private View createEntryView(int entryImgRes, int entryTextRes, int entryTag) {
        // Inflates with a null root, so the item layout's own root layout params are not applied
        // before addItem takes the view.
        View entryView = LayoutInflater.from(this).inflate(R.layout.view_write_entry_item, null, false);
        ImageView entryImg = (ImageView) entryView.findViewById(R.id.entry_item_img);
        TextView entryText = (TextView) entryView.findViewById(R.id.entry_item_txt);
        entryImg.setImageResource(entryImgRes);
        entryText.setText(entryTextRes);
        // The tag is boxed as an Integer: 0 sign in, 1 post, 2 get help, 3 feedback.
        entryView.setTag(entryTag);
        entryView.setOnClickListener(entryClickListener);
        return entryView;
    }

    final void restoreEntryLayout() {
        // Skips the call while entryLayout reports it is animating, so a repeated back press does
        // not start a second spin over the running one.
        if (!entryLayout.isAnimating()) {
            Animation rotateAnim = createRotateAnimation(entryLayout.isExpanded());
            controlHintView.startAnimation(rotateAnim);
            entryLayout.setExpanded(true);
        }
    }

    /**
     * Sends a fixed sign-in form with the stored formhash under id 23. When offline it only shows
     * a toast and sends nothing.
     */
    public void signIn() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> bodyParams = new HashMap<String, String>();
            bodyParams.put("formhash", formHash);
            bodyParams.put("qdxq", "kx");
            bodyParams.put("qdmode", "3");
            bodyParams.put("todaysay", "");
            bodyParams.put("fastreply", "0");
            bodyParams.put("operation", "qiandao");
            requestHelper.requestWithParams(ApiUrls.SIGN_IN_URL, 23, bodyParams);
        } else {
            Toast.makeText(this, getString(R.string.common_nonet), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateSignInText(boolean hasSignIn) {
        // Looks up the label inside the first child. It depends on populateEntries adding the
        // sign-in view before the others.
        TextView signInTextView = (TextView) entryLayout.getChildAt(0).findViewById(R
                .id.entry_item_txt);
        if (hasSignIn) {
            signInTextView.setText(getResources().getString(R.string.my_account_signed_in));
        } else {
            signInTextView.setText(getResources().getString(R.string.my_account_sign_in));
        }
    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse baseResponse, Object tag, int msgId, boolean cache) {
        switch (msgId) {
            case 23:
                String signInMessage = ((SignInResponse) baseResponse).getMessage();
                // Only the exact message "success" counts as signed in. Any other message is shown
                // to the user as the server sent it.
                if ("success".equals(signInMessage)) {
                    updateSignInText(true);
                    signedIn = true;
                    Toast.makeText(this, R.string.my_account_sign_succeed, Toast.LENGTH_SHORT).show();
                } else {
                    Logger.debug("WriteEntryActivity", "requestCallBack -- sign in failed, message = " +
                            signInMessage);
                    Toast.makeText(this, signInMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case 42:
                ForumListData dataEntity = ((ForumListResponse) baseResponse).getData();
                // An empty or missing list returns without calling showPostForumSelection. Calling
                // it would send request 42 again and could loop.
                if (dataEntity == null) {
                    Logger.debug("WriteEntryActivity", "requestCallBack, Forum dataEntity is null");
                    return;
                }
                List<ForumItemEntity> forumItemEntities = dataEntity.getList();
                if (forumItemEntities == null || forumItemEntities.size() == 0) {
                    Logger.debug("WriteEntryActivity", "requestCallBack, list is null");
                    return;
                }
                // Incoming data may have had no post_forum_data extra, so the holder is created on
                // the first successful load.
                if (postForumData == null) {
                    postForumData = new PostForumData();
                }
                postForumData.setList(forumItemEntities);
                showPostForumSelection();
                break;
            case 67:
                CheckResponse checkResponse = (CheckResponse) baseResponse;
                // This Boolean may be null. A null or false answer leaves the label and signedIn
                // unchanged.
                Boolean isCheck = checkResponse.getData();
                Logger.debug("WriteEntryActivity", "requestCallBack -- isCheck = " + isCheck);
                if (isCheck != null && isCheck) {
                    updateSignInText(true);
                    signedIn = true;
                }
                break;
            case 87:
                BugInitResponse bugInitResponse = (BugInitResponse) baseResponse;
                BugInitData bugInitData = bugInitResponse.getData();
                if (bugInitData == null) {
                    Logger.error("WriteEntryActivity", "requestCallBack -- init data is null!");
                    return;
                }
                // The list is written to the shared static store and then read back.
                // showFeedbackForumSelection reads from that store, not from this response.
                BBSMainActivty.setFeedbackForums(bugInitData.getForum());
                List<ForumEntity> storedForums = BBSMainActivty.getFeedbackForums();
                // Returns here on an empty list. Otherwise showFeedbackForumSelection would
                // request id 87 again and repeat.
                if (storedForums == null || storedForums.size() == 0) {
                    Logger.debug("WriteEntryActivity", "requestCallBack, feedback forum list is null");
                    return;
                }
                showFeedbackForumSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Only sign-in failures are shown. Failed forum or sign-in-check requests leave the screen
     * unchanged.
     */
    @Override
    public void onRequestError(int errorCode, int requestId, String message, Object tag) {
        switch (requestId) {
            case 23:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSubForumSelected(String fid) {
        Logger.debug("WriteEntryActivity", "onSubForumSelected -- fid = " + fid);
        Intent forumIntent = new Intent();
        // Mode 1 (post picker) opens the blog editor; any other mode opens the feedback editor.
        // The activity then finishes, so back from the editor does not return here.
        if (selectionMode == 1) {
            forumIntent.setClass(this, PostBlogActivity.class);
        } else {
            forumIntent.setClass(this, PostFeedbackActivity.class);
        }
        forumIntent.putExtra("fid", fid);
        startActivity(forumIntent);
        finish();
    }
}
