/*
 * Shows one forum thread: the post body is loaded into a header view at the top of a list, and its
 * replies are paged into that list below it, with a bottom bar for sharing, favoriting and
 * replying. Every network call goes through one RequestManager and comes back to onRequestSuccess
 * or onRequestError keyed by request id, which route it to the list, favorite, upload or send
 * handlers. The bottom bar has three input modes set by switchInputMode: idle, a full reply editor
 * that can attach pictures, and an inline box for commenting on one reply. A reply with pictures
 * first uploads each picture and rewrites the text with attachment tags as uploads succeed, and
 * sends the reply only when none are pending. Camera, gallery and child screens report back
 * through onActivityResult, which adds pictures or patches the count or rate of one row in place.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import color.support.v7.app.i;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.config.AppPaths;
import com.coloros.bbs.common.view.EmoteInputView;
import com.coloros.bbs.common.view.KeyboardRelativeLayout;
import com.coloros.bbs.common.view.ReloadView;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.data.FavoriteVariables;
import com.coloros.bbs.modules.data.ResponseMessage;
import com.coloros.bbs.modules.model.response.ApiResponse;
import com.coloros.bbs.modules.data.entity.CancelFavoriteResponse;
import com.coloros.bbs.modules.data.entity.CommentEntity;
import com.coloros.bbs.modules.data.entity.FavoriteResponse;
import com.coloros.bbs.modules.model.response.PostResultData;
import com.coloros.bbs.modules.data.entity.ReplyEntity;
import com.coloros.bbs.modules.data.entity.ReplyListData;
import com.coloros.bbs.modules.data.entity.ReplyListResponse;
import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.storage.AppSettings;
import com.coloros.bbs.util.ActivityHelper;
import com.coloros.bbs.util.DialogUtils;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;
import com.coloros.bbs.util.NetworkUtils;
import com.coloros.bbs.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every listener it registers, so view clicks, request results, reload taps and row
 * events from PostAdapter all arrive as methods of this activity and share its fields.
 */
public class PostDetailActivity extends BaseActivity implements
        View.OnClickListener,
        RequestCallback, ErrorCallback,
        ReloadView.OnReloadListener,
        PostAdapter.Listener {


    /**
     * Number of comment pages already merged into mList; loadComments asks for page + 1, and
     * updateCommentList advances it only when a page actually brings rows.
     */
    private int page;
    boolean loading = false;

    PullToRefreshListView lv_post_detail;

    /**
     * Read once in onCreate from AppSettings together with saltKey; both are appended to the post
     * URL and are required non-empty by toggleFavorite.
     */
    String auth;
    String saltKey;

    private TextView noCommentView;

    private TextView allCommentsTip;

    private PostAdapter adapter;

    private String tid; //帖子id
    private String fid; //版块id
    private String pid; //第一层回复id
    PostContentView postContent;
    private String mMemberUid;
    private String mMemberUsername;
    /**
     * Created lazily by showUploadDg and only hidden between sends, so the same instance is
     * reused; it is dismissed only in onDestroy.
     */
    private com.calvofen.support.dialog.app.f uploadDg;
    /**
     * Reply picked in onCommentClick; sendComment posts against its pid and passes this same
     * object to the request, so the success handler can tell an inline comment from a full reply
     * and update the right row.
     */
    private CommentTarget choosedCommentTarget;

    private RequestManager mRequestManager;

    LinearLayout postLoadingView;
    private LinearLayout postReplyInputIdleView;
    EmoteInputView emoteInputView;

    /**
     * Both stay null until their ViewStubs are inflated in switchInputMode, which is why the error
     * handler and the mode switch check them for null.
     */
    LinearLayout postReplyInput;
    LinearLayout postReplyView;

    EditText postReplyEdit;
    Button replySendButton;
    EditText postEdit;
    Button postReplyButton;
    View progressView;
    /**
     * Set by launchCamera before the camera starts and read back in onActivityResult, so it must
     * survive until the capture result arrives.
     */
    private File cameraFile;
    /**
     * Reply text taken from postEdit when the send starts; each successful upload replaces a local
     * picture path inside it with an attachment tag before sendReply formats it.
     */
    private String mContent;
    /**
     * Pictures attached to the pending reply, keyed and valued by local path (the compressed copy
     * when HD mode is off); the LinkedHashMap keeps insertion order. The send-success path clears
     * it.
     */
    Map<String, String> picMap = new LinkedHashMap<String, String>();
    private AppSettings prefs;
    ImageButton postImageButton;
    ImageButton faceButton;
    private ImageButton btn_post_share;
    private TextView btn_post_edit;
    private ImageButton btn_post_favor;
    private List<ReplyEntity> mList;
    private boolean mFromWelcome;
    /**
     * Start time of the last accepted full reply, used by the 5100 ms throttle in onClick.
     */
    private long mLastPostTime;
    /**
     * Filled from picMap when uploads start and shrunk by one entry on each successful upload, so
     * it holds the pictures still pending; reaching size 0 triggers sendReply.
     */
    private Map<String, String> mUploadOkPictures = new LinkedHashMap<String, String>();
    /**
     * Latest progress value per picture tag; updateUploadProgress averages these over picMap's
     * size.
     */
    private Map<String, Integer> mUploadProgressMap = new LinkedHashMap<String, Integer>();
    /**
     * Form of the full reply: cleared on each send, given one attachnew key per uploaded picture,
     * then completed by sendReply, which posts a copy.
     */
    private Map<String, String> postParams = new HashMap<String, String>();
    Handler handler = new PostHandler(this);
    private WebViewClient webViewClient = new PostWebViewClient(this);
    private Bitmap bitmap;
    public InputMethodManager inputMethodManager;
    /**
     * 0 is idle, 1 the full reply editor, 2 the inline comment box. It starts at 0, so
     * switchInputMode(0) does nothing until another mode has been shown.
     */
    private int inputMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand and cast, so its root must be a KeyboardRelativeLayout.
        KeyboardRelativeLayout parentView = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.activity_post_detail, null);
        setContentView(parentView);

        Intent intent = getIntent();
        // The thread id comes only from the launching intent; later code calls tid.equals on it,
        // so the extra is a precondition.
        tid = intent.getStringExtra("tid");
        mFromWelcome = intent.getBooleanExtra("from_welcome", false);
        mRequestManager = new RequestManager(this, this);
        mRequestManager.setListener(this);

        prefs = AppSettings.getInstance(this);
        auth = prefs.getString("auth");
        saltKey = prefs.getString("saltkey");
        mMemberUid = prefs.getString("member_uid");
        mMemberUsername = prefs.getString("member_username");
        // Built before initViews because initViews adds this view's content as the list's first
        // header.
        postContent = new PostContentView(this, webViewClient, null);
        postContent.setScoreListener(new ContentCallback(this));

        // mkdir creates only the last directory level, so the parent of the camera directory must
        // already exist.
        File file = new File(AppPaths.CAMERA_DIR);
        if (!file.exists()) {
            file.mkdir();
        }

        // Views go first so that results of the content load have their targets in place.
        initViews();
        loadPostContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        postContent.onResume();
        // Pending 101 messages are removed before one is sent, so repeated resumes leave at most
        // one of them queued.
        handler.removeMessages(101);
        handler.sendMessage(handler.obtainMessage(101, 1, 0));
    }

    private void initViews() {
        lv_post_detail = (PullToRefreshListView) findViewById(R.id.post_content_lv);
        // Three headers in this order: post body, "all comments" tip and "no comment" view;
        // updateCommentList adds and removes the last two and counts headers.
        lv_post_detail.getRefreshableView().addHeaderView(postContent.getContentView());
        lv_post_detail.getRefreshableView().addHeaderView(createAllCommentsTip());
        lv_post_detail.getRefreshableView().addHeaderView(createNoCommentView());
        // Pull gestures are turned off, so the list reloads only when loadComments is called.
        lv_post_detail.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new PostAdapter(this, handler, this);
        lv_post_detail.setAdapter(adapter);

        postLoadingView = (LinearLayout) findViewById(R.id.loading_view);

        postReplyInputIdleView = (LinearLayout) findViewById(R.id.post_reply_idle_input);
        btn_post_share = (ImageButton) findViewById(R.id.idle_share);
        btn_post_edit = (TextView) findViewById(R.id.idle_edit);
        btn_post_favor = ((ImageButton) findViewById(R.id.idle_favor));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        btn_post_share.setOnClickListener(this);
        btn_post_edit.setOnClickListener(this);
        btn_post_favor.setOnClickListener(this);
    }


    private void loadPostContent() {
        try {
            String postDetailUrl = "https://forum.example/forum.php?mod=viewthread&from=api&ordertype=1&threads=thread&mobile=yes&tid=" + tid;
            // Auth parameters are appended first; then the thumbnail width is chosen by
            // connection: 480 on Wi-Fi, 200 otherwise.
            postDetailUrl = DisplayUtils.appendAuthParams(postDetailUrl, auth, saltKey);

            if (NetworkUtils.isWifi(this)) {
                postDetailUrl += "&thumb_image_width=" + 480;
            } else {
                postDetailUrl += "&thumb_image_width=" + 200;
            }
            postContent.loadContent(postDetailUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refresh uses request id 74 and restarts from page 1; load-more uses 75 and asks for the next
     * page. Example: after a refresh page is 1, so a load-more requests page=2 and, if rows come
     * back, updateCommentList sets page to 2.
     */
    void loadComments(boolean toRefresh) {
        try {
            String loadCommentsUrl = ApiUrls.COMMENT_LIST_URL + "?tid=" + tid + "&uid=" + mMemberUid;
            if (toRefresh) {
                page = 0;
            }
            loadCommentsUrl += "&page=" + (page + 1);
            mRequestManager.get(loadCommentsUrl, toRefresh ? 74 : 75, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The tid argument is what gets posted; withPic adds the album and credit flags. A copy of
     * postParams is posted, so later changes to the shared map do not change the request.
     */
    private void sendReply(boolean withPic, String tid) {
        String appversion = "APP " + getAppVersion();

        //reply post
        postParams.put("tid", tid);
        // mContent already holds attachment tags in place of local paths when pictures were
        // uploaded, so formatting runs on the rewritten text.
        String messageStr = DisplayUtils.formatMessage(mContent);
        postParams.put("message", messageStr);
        postParams.put("phone_type", Build.MODEL);
        postParams.put("appversion", appversion);
        if (withPic) {
            postParams.put("uploadalbum", "2");
            postParams.put("replycredit_times", "1");
            postParams.put("replycredit_membertimes", "1");
        }
        mRequestManager.post(ApiUrls.SEND_REPLY_URL, REQUEST_SEND_COMMENT, new HashMap<String, String>(postParams), null);
    }


    @Override
    public void onRequestSuccess(@NonNull BaseResponse resData, Object obj, int requestId, boolean cache) {

        switch (requestId) {
            case REQUEST_SEND_COMMENT:
                dismissUploadDg();
                // sendComment passes a CommentTarget as obj while sendReply passes null, so a
                // CommentTarget here means an inline comment.
                boolean isSelectedMode = obj instanceof CommentTarget;
                if (!isSelectedMode) {
                    // Only the full editor swapped its send button for a progress view, so only
                    // that mode restores them.
                    postReplyButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }
                ApiResponse objData = (ApiResponse) resData;
                PostResultData commentResponseData = objData.getData();
                if (commentResponseData == null) {
                    Logger.debug(TAG, "requestCallBack -- commentResponseData is null!");
                    Toast toast = Toast.makeText(this, getString(R.string.post_reply_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }

                // A response for a different thread is treated as a failure and changes nothing.
                if (!tid.equals(commentResponseData.getTid())) {
                    Logger.debug(TAG, "requestCallBack -- returned tid = " + commentResponseData.getTid());
                    Toast toast = Toast.makeText(this, getString(R.string.post_reply_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }

                if (isSelectedMode) {
                    CommentTarget entity = (CommentTarget) obj;
                    ReplyEntity object = entity.comment;
                    List<CommentEntity> comments = object.getComments();

                    if (comments == null) {
                        comments = new ArrayList<CommentEntity>();
                        object.setComments(comments);
                    }
                    // add local comment
                    if (comments.size() < 5) {
                        CommentEntity messageData = new CommentEntity();
                        // The text is the content that sendComment stored on the target, so later
                        // edits of postReplyEdit do not change it.
                        messageData.setComment(entity.content);
                        messageData.setAuthor(mMemberUsername);
                        comments.add(messageData);
                    }
                    // update commentNumber
                    try {
                        // Example: "7" becomes "8"; a count that does not parse is reset to "0".
                        int number = Integer.parseInt(object.getCommentNumber());
                        object.setCommentNumber(String.valueOf(number + 1));
                    } catch (NumberFormatException e) {
                        Logger.warn(TAG, "NumberFormatException e = " + e);
                        object.setCommentNumber("0");
                    }

                    // The row view is held weakly, so get() may return null once the row has been
                    // dropped.
                    adapter.updateComments(entity.viewRef.get(), object);
                    postReplyEdit.setText(null);
                } else {
                    String msgStr = objData.getMessage();
                    Toast toast;
                    // A pid of "0" means no post was created; the server's message is shown, or
                    // the generic failure text when it is empty.
                    if (!"0".equals(commentResponseData.getPid())) {
                        // A successful reply reloads the comment list from page 1 so the new reply
                        // appears.
                        loadComments(true);
                        toast = Toast.makeText(this, R.string.post_reply_success, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(this, TextUtils.isEmpty(msgStr) ? getString(R.string.post_reply_fail) : msgStr, Toast.LENGTH_SHORT);
                    }
                    toast.show();

                    postEdit.setText(null);
                    // The editor text and attached pictures are cleared after any response that
                    // reached this point, whether the pid shows success or not.
                    picMap.clear();
                }
                // Returns the bar to idle for both kinds of send.
                switchInputMode(0);
                break;
            case REQUEST_UPLOAD_PIC:
                PostResultData pictureData = ((ApiResponse) resData).getData();
                if (pictureData != null) {
                    String result = pictureData.getCode();
                    // The response code is the new attachment id. Example: code "123" turns the
                    // local path in mContent into "[attach]123[/attach]" and adds the form key
                    // "attachnew[123][decription]" with an empty value.
                    int pictureId = Integer.parseInt(result);
                    if (pictureId > 0) {
                        // The request's obj is taken as the local picture path, which must match
                        // both the text in mContent and the key in mUploadOkPictures.
                        String localUrl = (String) obj;
                        String onlineUrl = "[attach]" + result
                                + "[/attach]";
                        mContent = mContent
                                .replace(localUrl, onlineUrl);
                        String formKey = "attachnew["
                                + result + "][decription]";
                        postParams.put(formKey, "");
                        mUploadOkPictures.remove(localUrl);

                        // Each upload response is handled separately; only the one that empties
                        // the pending map sends the reply, with the picture flags set.
                        if (mUploadOkPictures.size() == 0) {
                            sendReply(true, tid);
                        }
                    } else {
                        dismissUploadDg();
                        postReplyButton.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        // A non-positive code is turned into a readable message by the request
                        // manager; the generic upload error is shown when that comes back empty.
                        String errorMessage = mRequestManager.getErrorMessage(result, this);
                        Logger.warn(TAG, "requestCallBack -- upload picture failed, errorMsg = " + errorMessage);
                        Toast toast = Toast
                                .makeText(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.upload_photo_error) : errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Logger.warn(TAG, "requestCallBack -- upload picture failed, responseData is null!");
                    dismissUploadDg();
                    postReplyButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    mRequestManager.showToast(getString(R.string.upload_photo_error));
                }
                break;

            case REQUEST_FAVOR:
                handleFavoriteResponse(resData, requestId, cache);
                break;

            // Both the refresh (74) and load-more (75) ids clear the reload view and merge the
            // page.
            case 74:
            case 75:
                hideReloadView();
                updateCommentList(resData, requestId, cache);
                break;
            case REQUEST_CANCEL_FAVOR:
                cancelFavorite(resData);
                break;
        }
    }

    /**
     * 请求错误处理函数
     *
     * @param code 错误码
     * @param desc 错误描述
     */
    @Override
    public void onRequestError(int code, int requestId, String desc, Object obj) {
        Logger.error(TAG, "requestError:errorFlag = " + code + ", errorMsg=" + desc);
        switch (requestId) {
            case REQUEST_SEND_COMMENT:
                // The full editor may never have been inflated, so its button can still be null
                // here.
                if (postReplyButton != null) {
                    postReplyButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }
                dismissUploadDg();
                Toast toast = Toast.makeText(this, desc, Toast.LENGTH_SHORT);
                toast.show();
                break;

            case REQUEST_UPLOAD_PIC:
                if (postReplyButton != null) {
                    postReplyButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }
                dismissUploadDg();
                toast = Toast.makeText(this, R.string.upload_photo_error, Toast.LENGTH_SHORT);
                toast.show();
                break;

            case 74:
            case 75:
                showReloadView(code);
                break;
        }
    }

    /**
     * Merges one page of replies into mList, refreshes the adapter and the marker headers, and on
     * the first page also syncs thread-level state. Any exception is logged and the list is left
     * as it was.
     */
    private void updateCommentList(BaseResponse resData, int requestId, boolean cache) {
        if (resData != null) {
            try {
                ReplyListResponse response = (ReplyListResponse) resData;
                ReplyListData responseData = response.getData();
                if (responseData != null) {
                    fid = responseData.getFid();
                    try {
                        // An isFinal above zero marks the list as final; a value that does not
                        // parse is treated as final too.
                        adapter.setFinal(Integer.parseInt(responseData.getIsFinal()) > 0);
                    } catch (NumberFormatException e) {
                        Logger.warn(TAG, "NumberFormatException e = " + e);
                        adapter.setFinal(true);
                    }
                    List<ReplyEntity> entities = responseData.getList();
                    // An empty page changes neither mList nor page, so the same page number is
                    // asked for again next time.
                    if (entities != null && entities.size() > 0) {
                        switch (requestId) {
                            case 74:
                                // A refresh replaces the list and resets the counter to one page
                                // loaded.
                                mList = entities;
                                page = 1;
                                break;
                            case 75:
                                // A load-more appends; if nothing was loaded yet it becomes the
                                // list itself.
                                if (mList == null) {
                                    mList = entities;
                                } else {
                                    mList.addAll(entities);
                                }
                                page += 1;
                                break;
                        }
                    }
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();

                    ListView listView = lv_post_detail.getRefreshableView();
                    // With no replies the "no comment" view is shown and the tip header removed;
                    // otherwise the tip is shown, the "no comment" header removed and the tip
                    // added again when fewer than three headers remain. Removal works because both
                    // create methods return the same cached instance.
                    if (null == mList || mList.size() == 0) {
                        if (createNoCommentView().getVisibility() != View.VISIBLE) {
                            createNoCommentView().setVisibility(View.VISIBLE);
                        }
                        listView.removeHeaderView(createAllCommentsTip());
                    } else {
                        if (createAllCommentsTip().getVisibility() != View.VISIBLE) {
                            createAllCommentsTip().setVisibility(View.VISIBLE);
                        }
                        listView.removeHeaderView(createNoCommentView());
                        if (listView.getHeaderViewsCount() < 3) {
                            listView.addHeaderView(createAllCommentsTip());
                        }
                    }

                    // True on the first page, or before any page has brought rows: favorite state,
                    // rate, the bug-list flag and the first post id are taken from this response.
                    if (page <= 1) {
                        updateFavoriteState(responseData);
                        updateRate(responseData);
                        adapter.setBugList(Boolean.parseBoolean(responseData.getIsBugList()));

                        pid = responseData.getFirstPid();
                        postContent.setTidAndPid(tid, pid);
                        Logger.debug(TAG, "updateCommentList -- set WebView mTid = " + tid + ", mPid = " + this.pid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "error, e = " + e.getMessage());
            }
        }
    }

    /**
     * Mirrors the server's favorite state; toggleFavorite adds a favorite when it is false and
     * cancels one when it is true.
     */
    private boolean hasFavor = false;

    private void updateFavoriteState(ReplyListData responseData) {
        try {
            // "1" or any positive number means favorited; "0" or a non-numeric value means not.
            hasFavor = Integer.parseInt(responseData.getHasFavorite()) > 0;
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "NumberFormatException e = " + e);
            hasFavor = false;
        }
        if (hasFavor) {
            btn_post_favor.setImageResource(R.drawable.fav_icon_press);
        } else {
            btn_post_favor.setImageResource(R.drawable.fav_icon);
        }
    }

    private void updateRate(ReplyListData responseData) {
        // Only a literal "0" in either the rate or the rate count skips the update.
        if (!"0".equals(responseData.getRate())
                && !"0".equals(responseData.getRateTimes())) {
            postContent.updateRate(
                    responseData.getRateTimes(),
                    responseData.getRate());
        }
    }

    /**
     * Success needs both id and favid to parse as positive numbers; then the local "threadsfav"
     * counter goes up by one and the icon switches. A response missing either field shows the
     * "already favorited" text, while a parse failure or a non-positive value shows the server
     * message, or the generic failure text if there was none.
     */
    private void handleFavoriteResponse(BaseResponse resData, int requestId, boolean cache) {
        String msgStr;
        FavoriteResponse response = (FavoriteResponse) resData;
        FavoriteVariables responseData = response.getVariables();
        ResponseMessage messageData = response.getMessage();
        if (messageData == null) {
            msgStr = getString(R.string.do_favorite_failed);
        } else {
            msgStr = messageData.getMessagestr();
        }
        if (responseData != null && !StringUtil.isEmpty(responseData.getId())
                && !StringUtil.isEmpty(responseData.getFavid())) {
            try {
                if (Integer.parseInt(responseData.getId()) > 0
                        && Integer.parseInt(responseData.getFavid()) > 0) {
                    Toast.makeText(PostDetailActivity.this, R.string.fav_success,
                            Toast.LENGTH_SHORT).show();
                    AppSettings appSettings = AppSettings.getInstance(PostDetailActivity.this);
                    // The counter is stored as a string; example: "4" becomes "5".
                    int threadfav = Integer.parseInt(appSettings.getCountString("threadsfav")) + 1;
                    appSettings.putString("threadsfav", threadfav + "");

                    hasFavor = true;
                    btn_post_favor.setImageResource(R.drawable.fav_icon_press);
                } else {
                    Logger.warn(TAG, "initFavorite failed, msgStr = "
                            + msgStr);
                    showMessage(msgStr);
                }
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "NumberFormatException e = "
                        + e);
                showMessage(msgStr);
            }
        } else {
            Logger.warn(TAG, "initFavorite failed, illegal response!");
            Toast.makeText(PostDetailActivity.this, R.string.post_has_favor, Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelFavorite(BaseResponse resData) {
        // Only a non-null true counts as cancelled; null or false keep the current state and show
        // the failure text.
        Boolean responseData = ((CancelFavoriteResponse) resData).getData();
        if (responseData != null && responseData) {
            btn_post_favor.setImageResource(R.drawable.fav_icon);
            hasFavor = false;
            Toast.makeText(this, getString(R.string.cancel_favorite_success), Toast.LENGTH_SHORT).show();
        } else {
            Logger.warn(TAG, "cancelFavorite -- failed!");
            Toast.makeText(PostDetailActivity.this, getString(R.string.cancel_favorite_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built once with a progress style and made non-cancelable, so the user cannot back out of an
     * upload midway.
     */
    private void showUploadDg() {
        if (uploadDg == null) {
            uploadDg = DialogUtils.createProgressDialog(this, R.string.progress_title_upload, 0);
            uploadDg.setCancelable(false);
        }
        uploadDg.show();
    }

    /**
     * Reports the mean of the latest per-picture values over the number of attached pictures, and
     * only while the dialog is showing. Example: two pictures at 100 and 50 give (100 + 50) / 2 =
     * 75. A picture with no report yet counts as 0.
     */
    private void updateUploadProgress(int val, String pictureLocalUrl) {
        if (uploadDg != null && uploadDg.isShowing()) {
            mUploadProgressMap.put(pictureLocalUrl, val);

            int total = picMap.size();
            int sum = 0;
            for (int value : mUploadProgressMap.values()) {
                sum += value;
            }
            if (total > 0) {
                uploadDg.b((int) (sum / (float) total));
            }
        }
    }

    private void dismissUploadDg() {
        // Hidden rather than dismissed so showUploadDg can show the same dialog again.
        if (uploadDg != null && uploadDg.isShowing()) {
            uploadDg.hide();
        }
    }

    /**
     * Starts one upload per attached picture, in picMap order. The pending set is filled before
     * any request is made, so a fast response cannot empty it early.
     */
    private void uploadPictures() {
        showUploadDg();

        mUploadOkPictures.putAll(picMap);
        mUploadProgressMap.clear();

        AppSettings appPrefs = AppSettings
                .getInstance(PostDetailActivity.this);
        String memberUid = appPrefs.getString("member_uid");
        // The secure "auth_key" value is sent as the hash field of every upload.
        String authWidthUid = appPrefs.getSecureString("auth_key");

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", memberUid);
        params.put("fid", fid);
        params.put("hash", authWidthUid);
        params.put("type", "image");

        for (Map.Entry<String, String> picEntry : picMap.entrySet()) {
            String keyStr = picEntry.getKey();
            // The same params map gets each picture's path and is copied per request, so every
            // upload carries its own filePath.
            params.put("filePath", picEntry.getValue());
            mRequestManager.upload(ApiUrls.UPLOAD_PIC_URL,
                    REQUEST_UPLOAD_PIC, new HashMap<String, String>(params), keyStr, null, false);
        }
    }

    ListView.OnScrollListener scrollListener = new PostScrollListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idle_share:
                sharePost();
                break;
            case R.id.idle_edit:
                switchInputMode(1);
                break;
            case R.id.idle_favor:
                toggleFavorite();
                break;
            case R.id.active_file:
                // The chooser opens only while fewer than three pictures are attached; the third
                // blocks further picks.
                if (picMap.size() >= 3) {
                    Toast.makeText(this, getString(R.string.upload_photo_str), Toast.LENGTH_SHORT).show();
                } else {
                    i show = createPhotoChooser();
                    show.show();
                }
                break;
            case R.id.active_face:
                // Switches between the emote panel and the soft keyboard, so only one of them
                // covers the editor at a time.
                if (emoteInputView.isShown()) {
                    emoteInputView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(postEdit, 0);
                    postEdit.requestFocus();
                    postEdit.setFocusable(true);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(
                            postEdit.getWindowToken(), 0);
                    emoteInputView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.active_send:
                long currentTime = System.currentTimeMillis();
                // Sends closer than 5100 ms apart are refused. Example: a tap 3000 ms after the
                // last accepted send is rejected, one at 5200 ms goes through. The time is
                // recorded only when a send actually starts in mode 1.
                if (currentTime - mLastPostTime < 5100) {
                    Toast.makeText(this, R.string.post_reply_too_frequent, Toast.LENGTH_SHORT).show();
                    break;
                }
                // State from an earlier attempt is dropped before uploads or the send fill
                // postParams and the pending set again.
                mContent = postEdit.getText().toString();
                postParams.clear();
                mUploadOkPictures.clear();
                if (InitApplication.isLogin()) {
                    // Only the full editor sends from this button; in other modes a logged-in tap
                    // does nothing.
                    if (inputMode == 1) {
                        progressView.setVisibility(View.VISIBLE);
                        postReplyButton.setVisibility(View.GONE);
                        if (picMap.size() > 0) {
                            uploadPictures();
                        } else {
                            sendReply(false, tid);
                        }
                        mLastPostTime = currentTime;
                    }
                } else {
                    Toast.makeText(this, R.string.login_no_login, Toast.LENGTH_SHORT).show();
                    DisplayUtils.startLogin(this, null);
                }
                break;
            case R.id.reply_send:
                // Returns to idle right after posting; the success handler's later switch to mode
                // 0 is then a no-op.
                if (inputMode == 2) {
                    sendComment(postReplyEdit.getText().toString());
                    switchInputMode(0);
                }
                break;
        }
    }

    /**
     * Builds the picture source dialog from the choose_photo_dialog_list array; item taps go to
     * PhotoChooserListener and the cancel button to CancelClickListener.
     */
    private i createPhotoChooser() {
        i.a_2 builder = new i
                .a_2(this).d(3)
                .a(getResources().getTextArray(R.array.choose_photo_dialog_list), new PhotoChooserListener(this), null)
                .b(R.string.common_cancel, new CancelClickListener(this));
        return builder.a();
    }

    interface Callback {
        void onComplete();
    }

    /**
     * Shows exactly one of the three input areas. Calling it with the current mode returns at
     * once, so the stubs are never inflated twice through this path.
     */
    public void switchInputMode(int mode) {
        if (inputMode == mode) {
            return;
        }
        inputMode = mode;

        switch (inputMode) {
            case 0:
                postReplyInputIdleView.setVisibility(View.VISIBLE);
                if (postReplyInput != null) {
                    postReplyInput.setVisibility(View.GONE);
                }
                if (postReplyView != null) {
                    postReplyView.setVisibility(View.GONE);
                }
                ActivityHelper.hideSoftInput(this);
                break;
            case 1:
                // The next line dereferences postReplyInput, so ActiveInflateListener must assign
                // it during inflate().
                if (postReplyInput == null) {
                    ViewStub replyStub = (ViewStub) findViewById(R.id.active_stub);
                    replyStub.setOnInflateListener(new ActiveInflateListener(this));
                    replyStub.inflate();
                }
                postReplyInput.setVisibility(View.VISIBLE);
                postEdit.requestFocus();
                inputMethodManager.showSoftInput(postEdit, 0);

                postReplyInputIdleView.setVisibility(View.GONE);
                if (postReplyView != null) {
                    postReplyView.setVisibility(View.GONE);
                }
                break;
            case 2:
                // As in mode 1, ReplyInflateListener must assign postReplyView and postReplyEdit
                // during inflate(), because both are used right after.
                if (postReplyView == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.reply_stub);
                    stub.setOnInflateListener(new ReplyInflateListener(this));
                    stub.inflate();
                }
                if (postReplyInput != null) {
                    postReplyInput.setVisibility(View.GONE);
                }
                postReplyInputIdleView.setVisibility(View.GONE);
                postReplyView.setVisibility(View.VISIBLE);
                postReplyEdit.setText(null);
                postReplyEdit.requestFocus();
                // toggleSoftInput flips the keyboard's visibility, which raises it here when it
                // was hidden.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    final void launchCamera() {
        try {
            inputMethodManager.hideSoftInputFromWindow(postEdit.getWindowToken(), 0);
            // The timestamp in the name keeps each capture in its own file; it is deleted and
            // recreated empty so onActivityResult can tell a real capture from an empty file.
            cameraFile = new File(AppPaths.CAMERA_DIR, "temp_camera_img" + System.currentTimeMillis() + ".jpg");
            cameraFile.delete();
            if (!cameraFile.exists()) {
                try {
                    cameraFile.createNewFile();
                } catch (IOException e1) {
                    Logger.error(TAG, "create camera file error: " + e1.getMessage());
                    return;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.coloros.bbs.fileprovider", cameraFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            startActivityForResult(intent, CAMERA_CAPTURE);
        } catch (Exception e) {
            Logger.error(TAG, "start camera error: " + e.getMessage());
            showMessage(getString(R.string.cant_insert_album));
        }
    }

    final void pickPhoto() {
        // When the gallery package checked here is installed the pick goes straight to its
        // activity; the chooser wrapper is used either way.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        final String galleryStr = "com.coloros.gallery3d";
        if (DisplayUtils.isAppInstalled(galleryStr, this)) {
            intent.setComponent(new ComponentName(galleryStr, "com.oppo.gallery3d.app.Gallery"));
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_upload_pic)),
                PIC_RESULT);

    }


    private void toggleFavorite() {
        // Favoriting needs the thread id plus stored auth and salt key; without them the login
        // prompt is shown. Adding is a GET with auth in the query, cancelling a POST of the tid.
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(auth)
                && !TextUtils.isEmpty(saltKey)) {
            Logger.debug(TAG, "toggleFavorite -- mHasFav = "
                    + hasFavor);

            if (!hasFavor) { // 添加收藏
                String favorUrl = ApiUrls.FAVORITE_URL + "&id=" + tid
                        + "&oppo_auth=" + auth + "&oppo_saltkey="
                        + saltKey;
                mRequestManager.get(favorUrl,
                        REQUEST_FAVOR, null);
            } else { // 取消收藏
                Map<String, String> cancelParams = new HashMap<String, String>();
                cancelParams.put("tid", tid);
                mRequestManager.sendPost(
                        ApiUrls.CANCEL_FAVORITE_URL,
                        REQUEST_CANCEL_FAVOR, cancelParams, null);
            }
        } else {
            Toast.makeText(this, R.string.login_no_login, Toast.LENGTH_SHORT).show();
        }
    }


    private void sharePost() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The shared text is the post title followed by the share URL with the thread id appended.
        String shareUrl = ApiUrls.SHARE_URL + tid;
        intent.setType("text/plain");// 纯文本
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.post_content_title));
        intent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.post_content_title)) + shareUrl);
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.post_content_title));
        startActivity(Intent.createChooser(intent, getString(R.string.shared_post)));
    }

    @Override
    public void onCommentClick(ReplyEntity comment, WeakReference<View> viewRef) {
        // Comments need a logged-in user; otherwise only a toast is shown and the target stays
        // unchanged.
        if (!InitApplication.isLogin()) {
            mRequestManager.showToast(getString(R.string.login_no_login));
            return;
        }
        choosedCommentTarget = new CommentTarget(viewRef, comment);
        switchInputMode(2);
    }

    /**
     * Holds the row view weakly so a pending request does not keep a recycled row alive; content
     * is filled by sendComment so the success handler can show exactly what was sent.
     */
    private class CommentTarget {
        WeakReference<View> viewRef;
        ReplyEntity comment;
        String content;

        CommentTarget(WeakReference<View> viewRef, ReplyEntity comment) {
            this.viewRef = viewRef;
            this.comment = comment;
        }
    }

    public void sendComment(String content) {
        // Does nothing without a chosen reply, so it has to follow onCommentClick.
        if (choosedCommentTarget == null || choosedCommentTarget.comment == null) {
            Logger.error(TAG, "sendCommentData error, currentEntity or pid is null");
            return;
        }

        // getAppVersion returns "" on failure, so the field then reads just "APP ".
        String version = "APP " + getAppVersion();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("pid", choosedCommentTarget.comment.getPid());
        params.put("phone_type", Build.MODEL);
        params.put("appversion", version);
        params.put("message", content);
        choosedCommentTarget.content = content;

        mRequestManager.post(ApiUrls.SEND_COMMENT_URL, REQUEST_SEND_COMMENT, params, choosedCommentTarget);

    }

    private String getAppVersion() {
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Built once and cached; returning the same instance each call lets header add and remove
     * calls match it by identity. It starts GONE until updateCommentList finds replies.
     */
    private TextView createAllCommentsTip() {
        if (allCommentsTip == null) {
            allCommentsTip = new TextView(this);
            Resources resources = getResources();
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            allCommentsTip.setLayoutParams(params);
            allCommentsTip.setHeight(resources.getDimensionPixelSize(R.dimen.view_post_title_height));
            allCommentsTip.setPadding(resources.getDimensionPixelSize(R.dimen.M9), 0, 0, resources.getDimensionPixelSize(R.dimen.M4));
            allCommentsTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.TD04));
            allCommentsTip.setTextColor(ContextCompat.getColor(this, R.color.C18));
            allCommentsTip.setText(R.string.post_all_comments_tip);
            allCommentsTip.setVisibility(View.GONE);
            allCommentsTip.setGravity(Gravity.BOTTOM);
            allCommentsTip.setBackground(ContextCompat.getDrawable(this, R.drawable.color_listitem_backgroud_head_normal));
        }
        return allCommentsTip;
    }

    /**
     * Same caching as the tip: one instance, GONE until a page with no replies arrives.
     */
    private TextView createNoCommentView() {
        if (noCommentView == null) {
            noCommentView = new TextView(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            noCommentView.setLayoutParams(params);
            noCommentView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.post_content_no_comment_padding_top), 0, getResources().getDimensionPixelOffset(R.dimen.post_content_no_comment_padding_top));
            noCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TD07));
            noCommentView.setTextColor(ContextCompat.getColor(this, R.color.C20));
            noCommentView.setText(R.string.post_no_comment);
            noCommentView.setVisibility(View.GONE);
            noCommentView.setGravity(Gravity.CENTER);
            noCommentView.setBackground(ContextCompat.getDrawable(this, R.drawable.color_listitem_backgroud_tail_normal));
        }
        return noCommentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened from the welcome screen, Back starts the main screen and finishes this one
        // instead of simply closing.
        if (mFromWelcome && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent ing = new Intent(this, BBSMainActivty.class);
            startActivity(ing);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button follows the same rule as Back for the welcome case.
        if (mFromWelcome && item.getItemId() == android.R.id.home) {
            Intent ing = new Intent(this, BBSMainActivty.class);
            startActivity(ing);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        postContent.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath;
        switch (requestCode) {
            case PIC_RESULT:
                if (data == null) {
                    Logger.debug(TAG, "onActivityResult -- for PIC_RESULT intent is null");
                    return;
                }
                picturePath = ActivityHelper.getImagePath(data.getData(), this);
                if (!TextUtils.isEmpty(picturePath)) {
                    addPicture(picturePath);
                }
                break;

            case CAMERA_CAPTURE:
                try {
                    FileInputStream fis = new FileInputStream(cameraFile);
                    try {
                        // A cancelled capture leaves the empty file made by launchCamera, so only
                        // a non-empty file is attached.
                        if (fis.available() > 0) {
                            addPicture(cameraFile.getPath());
                        }
                    } finally {
                        fis.close();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                break;

            case SEND_SKITTLES_RESULT: {
                if (data == null) {
                    Logger.debug(TAG, "onActivityResult -- for SEND_SKITTLES_RESULT intent is null");
                    return;
                }
                String replyPid = data.getStringExtra("pid");
                String resultTid = data.getStringExtra("tid");
                String score = data.getStringExtra("score1");
                // A rate result for another thread is ignored.
                if (tid.equals(resultTid)) {
                    updatePostRate(replyPid, score);
                }
                break;
            }

            case VIEW_ALL_REPLY_RESULT: {
                if (data == null) {
                    Logger.debug(TAG, "onActivityResult -- for VIEW_ALL_REPLY_RESULT intent is null");
                    return;
                }
                String replyPid = data.getStringExtra("pid");
                int newReplyCount = data.getIntExtra("new_reply_count", 0);
                Logger.debug(TAG, "replyPid = " + replyPid + ", newReplyCount = " + newReplyCount);
                // A zero count needs no row update.
                if (newReplyCount != 0) {
                    increaseCommentNumber(replyPid, newReplyCount);
                }
                break;
            }
        }

    }

    /**
     * With HD mode off the picture is decoded and saved into the compress directory, and that
     * copy's path is what gets uploaded; a name already there gets the current millis as prefix,
     * so "a.jpg" would become "<millis>a.jpg". The thumbnail is always made from the original
     * file.
     */
    private void addPicture(String picUrl) {
        String pictureLocalUrl = picUrl;

        File file = new File(pictureLocalUrl);
        boolean isHdMode = AppSettings
                .getInstance(this).getBoolean("upload_pic_type");
        if (!isHdMode) { // compress picture to low quality
            bitmap = BitmapFactory.decodeFile(pictureLocalUrl);

            String defaultName = file.getName();
            Logger.debug(TAG, "enablePicture -- defaultName = " + defaultName);
            File checkNameExist = new File(AppPaths.COMPRESS_DIR + "/" + defaultName);
            if (checkNameExist.exists()) {
                defaultName = System.currentTimeMillis() + defaultName;
            }
            pictureLocalUrl = AppPaths.COMPRESS_DIR + "/" + defaultName;
            DisplayUtils.saveBitmap(AppPaths.COMPRESS_DIR + "/", defaultName, bitmap);
        }

        picMap.put(pictureLocalUrl, pictureLocalUrl);
        emoteInputView.setBitmapText(pictureLocalUrl, DisplayUtils.createThumbnail(file, true, ACTIVE_VIEW_EMOTION_WIDTH));
    }

    /**
     * Linear search of mList by pid; returns -1 when the list is null or no reply matches.
     */
    private int findCommentIndex(String pid) {
        if (mList == null) {
            return -1;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (mList.get(i).getPid().equals(pid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds offset to one reply's comment count and redraws only that row. Example: "3" plus 2
     * gives 5; a count that does not parse is stored as 0.
     */
    public void increaseCommentNumber(String pid, int offset) {
        int index = findCommentIndex(pid);
        if (index == -1) {
            return;
        }

        ReplyEntity object = mList.get(index);
        int newCommentNumber = 0;
        try {
            int number = Integer.parseInt(object.getCommentNumber());
            newCommentNumber = number + offset;
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "NumberFormatException e = " + e);
        }
        object.setCommentNumber(String.valueOf(newCommentNumber));

        ListView listView = lv_post_detail.getRefreshableView();

        // List children are counted from the first visible position, headers included. Example:
        // index 4, three headers and first visible position 2 give child 5; a row off screen
        // yields null from getChildAt.
        View view = listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        adapter.updateCommentNumber(view, newCommentNumber);
    }

    @Override
    public void onReload() {
        loadPostContent();
    }

    @Override
    public void onUploadProgress(int progress, String tag) {
        updateUploadProgress(progress, tag);
    }

    /**
     * Adds a score from the rate screen to one reply's rate and redraws that row. Example: rate
     * "3" plus score "2" stores "5"; an empty rate takes the score alone, and any parse failure
     * stores "0".
     */
    private void updatePostRate(String pid, String score) {
        int idx = findCommentIndex(pid);
        Logger.debug(TAG, "updatePostSkittle -- pid = " + pid + ", score = " + score + ", index = " + idx);
        if (idx == -1) {
            return;
        }

        // update postRate
        ReplyEntity entity = mList.get(idx);
        int val = 0;
        try {
            if (TextUtils.isEmpty(entity.getRate())) {
                val = Integer.parseInt(score);
            } else {
                int rate = Integer.parseInt(entity.getRate());
                int addRate = Integer.parseInt(score);
                val = rate + addRate;
            }
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "NumberFormatException e = " + e);
        }
        entity.setRate(String.valueOf(val));

        ListView listView = lv_post_detail.getRefreshableView();
        View view = listView.getChildAt(idx + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        adapter.updateRate(view, entity.getRateTimes(), entity.getRate(), entity.getPid());
    }

    @Override
    protected void onDestroy() {
        // remove the compressed copies of uploaded pictures
        File file = new File(AppPaths.COMPRESS_DIR);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    child.delete();
                }
            }
        }
        // The dialog is dismissed before super.onDestroy so it is not left attached to the
        // finished window.
        if (uploadDg != null) {
            uploadDg.dismiss();
        }
        super.onDestroy();
    }

    private final static String TAG = "PostDetailActivity";
    /**
     * Request codes for startActivityForResult; they are separate from the RequestManager ids
     * below, so 9 can appear in both sets.
     */
    private final static int CAMERA_CAPTURE = 0;
    private final static int PIC_RESULT = 1;
    private final static int SEND_SKITTLES_RESULT = 7;
    private final static int VIEW_ALL_REPLY_RESULT = 9;
    /**
     * Ids given to RequestManager and matched in the success and error callbacks; the comment list
     * uses the literal ids 74 and 75.
     */
    final static int REQUEST_SEND_COMMENT = 9;
    private final static int REQUEST_UPLOAD_PIC = 12;
    private final static int REQUEST_FAVOR = 19;
    private final static int REQUEST_CANCEL_FAVOR = 86;
    /**
     * Width passed to createThumbnail for the picture shown in the editor.
     */
    private final static int ACTIVE_VIEW_EMOTION_WIDTH = 60;
}
