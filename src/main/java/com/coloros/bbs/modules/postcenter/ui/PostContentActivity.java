/*
 * Shows one forum thread: a WebView header renders the thread body, and a paged list under it
 * holds the replies, which arrive in RequestCallBack sorted by msgId. Loading runs in a set order.
 * onCreate loads the page, and the first onPageFinished asks for reply page one. That response
 * picks out the first post's pid and author id, which later replies, scores and the author-only
 * filter depend on. Sending a reply with pictures is a chain: each picture is uploaded in turn,
 * its path in the message is swapped for an attachment tag, and the reply is sent only once the
 * pending map is empty. Mutable fields such as mparams, picPath, currentPage and several refresh
 * flags carry state between these asynchronous steps.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.ChooseImageActivity;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.EmoteInputView;
import com.coloros.bbs.common.view.KeyboardRelativeLayout;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.common.view.SelectDialog;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.bean.ChatItemBean;
import com.coloros.bbs.modules.bean.ChatVarBean;
import com.coloros.bbs.modules.bean.CollectPostVariables;
import com.coloros.bbs.modules.bean.CommentBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.PhotoBean;
import com.coloros.bbs.modules.bean.PostAuthorScoreBean;
import com.coloros.bbs.modules.bean.response.ChatBeanResponse;
import com.coloros.bbs.modules.bean.response.ChatResultResponse;
import com.coloros.bbs.modules.bean.response.CollectPostResponse;
import com.coloros.bbs.modules.bean.response.PhotoResponse;
import com.coloros.bbs.modules.main.BrowserActivity;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.postcenter.controller.PostReplyOrCommentRequest;
import com.coloros.bbs.util.LogUtil;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utility;
import com.coloros.bbs.util.Utils;
import com.oppo.statistics.NearMeStatistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostContentActivity extends BaseActivity implements UICallBackInterface, View.OnClickListener, DialogInterface.OnClickListener, PostContentView.OnScoreListener {
    /**
     * Static, like mInputView and imm, so the handler and listeners reach it without an instance;
     * each onCreate overwrites these with the newest activity's views.
     */
    static public EditText mCommentEdit;
    private static EmoteInputView mInputView;
    public static InputMethodManager imm = null;
    private static final String TAG = PostContentActivity.class.getSimpleName();
    private Button mBackBtn;
    private ImageView mMoreBtn;
    private Button mSendBtn, mSendCommBtn;
    private ImageButton mFileBtn;
    private ImageButton mFaceBtn;
    private MarqueeText mTitleText;
    private EditText mReplyEdit;

    private Context context;
    /**
     * Replies shown in the list, without the first post; it stays null until the first reply page
     * arrives, which decides whether later pages are appended or replace it.
     */
    private List<ChatItemBean> comment_list;
    /**
     * Tokens compared in requstPage to choose whether currentPage is decremented or incremented
     * before the request.
     */
    private final String PREIVOS_PAGE = "preivous_page";
    private final String NEXT_PAGE = "next_page";
    private String pid;
    private String tid;
    private LinearLayout mCommonLayout = null;
    private LinearLayout mReplyLayout = null;
    private String message = "";
    /**
     * Pictures attached to the comment being written, keyed and valued by the same temp file path
     * that enablePicture creates; insertion order is kept so uploads follow the order of
     * attaching.
     */
    private Map<String, String> mFile = new LinkedHashMap<String, String>();
    /**
     * Working copy of mFile for one send; uploadFile takes its first entry and each successful
     * upload removes that entry, so an empty map means every picture is uploaded.
     */
    private Map<String, String> mTmpFile = new LinkedHashMap<String, String>();
    /**
     * Path of the picture in progress: the chosen or captured source first, then the temp copy
     * made by enablePicture, then the file being uploaded, whose text in message is replaced by
     * the attachment tag.
     */
    private String picPath = "";
    /**
     * Key of the mTmpFile entry in flight, removed from the map when its upload succeeds.
     */
    private String currentUploadPath = "";
    /**
     * Fixed temp file the camera writes into; it is deleted after a successful upload.
     */
    private File cameraFile = null;
    /**
     * Parameters of the reply being sent; the ibtnSend click clears it, upload responses add one
     * attachment key each, and sendThreadPost adds the rest without clearing, so attachment keys
     * reach the final request.
     */
    private Map<String, String> mparams = new HashMap<String, String>();
    /**
     * pid of the first post, taken from reply page one; until then it is "0", which is what
     * sendThreadPost sends as pid and what a score result is matched against.
     */
    private String louzhu_pid = "0";
    private PreferencesDB pref = null;
    /**
     * Session values read from preferences in onCreate and again in onResume, so a login made in
     * another screen is used by the next request.
     */
    private String auth = null, saltkey = null, formhash = null;
    /**
     * One-based page of replies last requested; requstPage moves it before the request is made,
     * and requestComment(true) resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Parsed from each reply response; when currentPage equals it, the adapter's flag is cleared.
     */
    private int totalPage = 0;
    private PostContentView viewManager = null;

    private PostContentAdapter mAdapter = null;

    private String url;
    private PullToRefreshListView listview;
    private String requestUrl = null;
    /**
     * Set from each reply page and after a successful collect, and passed to the favourite/share
     * popup.
     */
    private boolean hasFav = false;

    /**
     * Author id of the first post, sent as authorid when showLouzhu is on; it is empty until reply
     * page one has been parsed.
     */
    private String louzhu_uid = "";
    /**
     * Consumed by onPageFinished: when true, the next finished page load also requests replies.
     * Set in onCreate and after a reply is posted on the first or last page.
     */
    private boolean isNeedToRefreshComment;
    /**
     * Author-only filter toggled by the post_title_louzhu click.
     */
    private boolean showLouzhu = false;

    private int score_from = 0;
    /**
     * 0 while the bottom bar is in comment mode and 1 in reply mode; reply sending only happens in
     * mode 1, comment sending only in mode 0, and scrolling or hiding the keyboard returns it to
     * 0.
     */
    private int comment_from = 0;
    private Bitmap bitmap = null;
    private Uri imageFileUri = null;
    /**
     * Comments under each reply as returned by the server; pages are merged into it, and it is
     * cleared when the reply list is replaced.
     */
    private Map<String, List<CommentBean>> dianping_list = new HashMap<>();
    /**
     * Scores shown under the first post; replaced on reply page one and appended to when a score
     * result comes back.
     */
    private List<PostAuthorScoreBean> scorelist = new ArrayList<PostAuthorScoreBean>();
    /**
     * Set before a filter toggle so the next reply response replaces comment_list instead of
     * appending to it.
     */
    private boolean isLZrefresh = false;
    /**
     * Set after posting on the first or last page so the next reply response appends only its last
     * item and leaves the header data alone.
     */
    private boolean isRefreshComment;

    private PostReplyOrCommentRequest request;
    private ImageLoader imgloader;
    private HttpTransAgent httpAgent;
    private LinearLayout mReloadBtn;
    private KeyboardRelativeLayout informationLayout;

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        // Fires after the header HTML finishes, including reloads after a post; replies are
        // requested here, not in onCreate, so they load only after the page does.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the no-data tip from a previous load; refreshCommentList can show it again
            // once the replies are known.
            viewManager.showNoDataTips(false);
            // The flag is cleared before the request, so a second finished load, such as a
            // redirect, does not request the same page twice.
            if (isNeedToRefreshComment) {
                isNeedToRefreshComment = false;
                httpAgent.isShowProgress = false;
                requestComment(false);
            }
        }

        // A failed page load hides the list and the input bar and shows the reload button, whose
        // click calls loadWebView again.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            listview.setVisibility(View.GONE);
            mCommonLayout.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Returns true for every link, so the WebView never follows one itself; this method either
        // loads it again by hand or opens it in BrowserActivity.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to the forum host get the session appended. For example, a link with an
            // existing query becomes that query plus "&", then the auth parameter and then "&"
            // with the saltkey, each added only if the link lacks it.
            if (isForumUrl(url)) {
                if (url.contains("?")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                if (url.indexOf("oppo_auth") == -1) {
                    url = url + "oppo_auth=" + auth;
                }
                if (url.indexOf("oppo_saltkey") == -1) {
                    url = url + "&oppo_saltkey=" + saltkey;
                }
            }
            // Links carrying the inappself marker in any letter case stay in this WebView; all
            // others open BrowserActivity with the link in the url extra.
            if (url.toLowerCase().indexOf("inappself") != -1) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }

    };

    /**
     * Compares only the parsed host, ignoring case, so a forum path on another host, or a link
     * with no host, is not treated as a forum link.
     */
    private static boolean isForumUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase("forum.example");
    }

    /**
     * Closes the spinner started in loadWebView once half the page has loaded, without waiting for
     * onPageFinished.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 50) {
                httpAgent.closeProgress();
            }
        }

    };

    /**
     * Messages posted from the click handlers, the scroll listener and the adapter; message 3 is
     * sent with a delay after the keyboard is hidden, so the emote panel appears once the keyboard
     * is gone.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hides both the soft keyboard and the emote panel; the null check covers a
                // message handled before findViewById has set the static panel.
                case 1:
                    try {
                        if (mInputView != null) {
                            imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                            mInputView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    mInputView.setVisibility(View.VISIBLE);
                    break;
                // Sent by the adapter to ask for the following page of replies.
                case PostContentAdapter.MSG_NEXT_PAGE:
                    requstPage(NEXT_PAGE);
                    break;
            }
        }

    };

    /**
     * Order matters: the layout and action bar must exist before findViewById reads the title
     * view, and the session values must be read before loadWebView builds its URL from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Inflated by hand, not from a layout id, so the keyboard listener is attached before the
        // view is shown.
        informationLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.activity_post_content, null);
        informationLayout.setOnKeyBoardChangeListener(onKeyBoardChangeListener);
        setContentView(informationLayout);

        initActionBar();
        httpAgent = new HttpTransAgent(this, this);
        request = new PostReplyOrCommentRequest();
        imgloader = ImageLoader.getInstance(this);
        pref = PreferencesDB.getInstance(this);
        auth = pref.getValue("auth");
        saltkey = pref.getValue("saltkey");
        formhash = pref.getValue("formhash");

        // Thread id from the launching intent; every request in this screen uses it.
        tid = this.getIntent().getStringExtra("tid");
        viewManager = new PostContentView(this, webViewClient, webChromeClient);
        viewManager.setScoreListener(this);
        findViewById();
        // Arms onPageFinished to fetch replies after the first page load.
        isNeedToRefreshComment = true;
        loadWebView();
    }


    /**
     * Replaces the action bar with a custom view holding back, more and title; findViewById later
     * sets the title text and click listeners on these.
     */
    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        View actionView = getLayoutInflater().inflate(R.layout.actionbar_post_content, null);
        mBackBtn = (Button) actionView.findViewById(R.id.post_title_left_btn);
        mMoreBtn = (ImageView) actionView.findViewById(R.id.post_title_right_btn);
        mTitleText = (MarqueeText) actionView.findViewById(R.id.post_title_text);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(actionView);
    }

    /**
     * Session values are read again in case they changed while paused, and the original-upload
     * preference is reset to false each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        auth = pref.getValue("auth");
        saltkey = pref.getValue("saltkey");
        formhash = pref.getValue("formhash");
        NearMeStatistics.onResume(this);
        PreferencesDB.getInstance(this).uploadPicOriginal(false);
    }

    /**
     * 获取控件ID
     */
    private void findViewById() {
        // Wires the list, the two input bars and the emote panel; mInputView and imm are set here,
        // so nothing that uses them may run before this method.
        listview = (PullToRefreshListView) findViewById(R.id.post_content_lv);
        // The WebView is added as a list header, so the thread body scrolls with the replies and
        // the adapter positions start after it.
        listview.getRefreshableView().addHeaderView(viewManager.getContentView());
        // Pull-to-refresh is off; further pages are requested through the adapter's handler
        // message.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);

        // The adapter gets mHandler so it can post the next-page message, and this activity as its
        // listener.
        mAdapter = new PostContentAdapter(this, mHandler, this);
        listview.setAdapter(mAdapter);
        listview.setOnScrollListener(scrollListener);
        mFileBtn = (ImageButton) findViewById(R.id.ibtnFile);
        mCommonLayout = (LinearLayout) findViewById(R.id.post_content_input_layout);
        mReplyLayout = (LinearLayout) findViewById(R.id.post_reply_input_layout);
        mTitleText.setText(getString(R.string.common_post_detail));

        mSendBtn = (Button) findViewById(R.id.ibtnSend);
        mSendCommBtn = (Button) findViewById(R.id.reply_ibtnSend);
        mFaceBtn = (ImageButton) findViewById(R.id.ibtnFace);
        mCommentEdit = (EditText) findViewById(R.id.edtContent);
        mReplyEdit = (EditText) findViewById(R.id.reply_edtContent);
        mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
        // The emote panel writes into the comment field, not the reply field.
        mInputView.setEditText(mCommentEdit);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mReloadBtn = (LinearLayout) findViewById(R.id.relaod_btn);

        mBackBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mFileBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mFaceBtn.setOnClickListener(this);
        mSendCommBtn.setOnClickListener(this);
        mReloadBtn.setOnClickListener(this);

        // Touching the comment field while the emote panel is up swaps the panel for the soft
        // keyboard; returning false lets the field still handle the touch.
        mCommentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mInputView.isShown()) {
                    mInputView.setVisibility(View.GONE);
                    imm.showSoftInput(mCommentEdit, 0);
                    mCommentEdit.requestFocus();
                    mCommentEdit.setFocusable(true);
                    mFaceBtn.setBackgroundResource(R.drawable.emote_face_selector);
                }
                mInputView.setVisibility(View.GONE);
                return false;
            }
        });
        // Besides enabling Send only for non-empty text, this watcher detaches a picture when its
        // path text is deleted from the field.
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            String befText;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each edit, so afterTextChanged can tell whether text
                // was removed.
                befText = mCommentEdit.getText().toString();
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSendBtn.setEnabled(true);

                } else {
                    mSendBtn.setEnabled(false);
                }
                String nowText = mCommentEdit.getText().toString();
                // Only a shortening edit is checked. For example, with two pictures whose paths
                // are both in the text, deleting one path removes exactly that entry from mFile
                // and deletes its temp file.
                if (nowText.length() < befText.length() && mFile.size() > 0) {
                    for (Map.Entry<String, String> entry : mFile.entrySet()) {
                        if (!nowText.contains(entry.getValue())) {
                            mFile.remove(entry.getKey());
                            imgloader.delTemp(entry.getKey());
                            // Stops at the first match because the map was just changed during its
                            // own iteration; going on would throw a
                            // ConcurrentModificationException, so at most one picture is removed
                            // per edit.
                            break;
                        }
                    }
                }
            }
        });
        // The reply field only toggles its Send button; it holds no pictures.
        mReplyEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSendCommBtn.setEnabled(true);

                } else {
                    mSendCommBtn.setEnabled(false);
                }

            }
        });
        // Sends a synthetic shift key-down to the comment field; any exception here is rethrown as
        // AssertionError, so a failure ends onCreate instead of being logged and ignored like the
        // other try blocks.
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN
                    , KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(mCommentEdit);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new AssertionError(e);
        }

    }

    /**
     * 填充webview
     */
    private void loadWebView() {
        try {
            // Session values and tid go into the page URL, so auth and saltkey must be read before
            // this call.
            url = "http://forum.example/forum.php?mod=viewthread&from=api&ordertype=1&threads=thread&mobile=yes&tid=" + tid + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey;
            httpAgent.startprogress(null, ProgressDialog.STYLE_SPINNER);
            // Picture width is 480 only on Wi-Fi with the HD setting on, and 200 otherwise;
            // requestComment applies the same rule to the reply list.
            if (NetworkUtil.isWifi(this) && PreferencesDB.getInstance(this).isGetHDPic("setting_wifi")) {
                //手机连接WiFi，同时设置里也是高清图像模式，则加载高清图
                url += "&thumb_image_width=480";
            } else {
                url += "&thumb_image_width=200";
            }
            Log.i(TAG, "webview tid is: " + tid);
            // The spinner started above is closed by webChromeClient at 50 percent progress.
            viewManager.loadContent(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求评论的列表
     * changeIsLZ 为 true 时从第一页重新请求
     */
    private void requestComment(boolean changeIsLZ) {
        try {
            // A filter toggle starts again from page one; the paging path passes false and keeps
            // the page requstPage already set.
            if (changeIsLZ) {
                currentPage = 1;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(currentPage));
            params.put("tid", tid);
            params.put("oppo_auth", auth);
            params.put("oppo_saltkey", saltkey);

            // Sending an empty authorid when the filter is off still sends the key; louzhu_uid is
            // only known once page one has been parsed.
            if (showLouzhu) {
                params.put("authorid", louzhu_uid);
            } else {
                params.put("authorid", "");
            }
            if (NetworkUtil.isWifi(this) && PreferencesDB.getInstance(this).isGetHDPic("setting_wifi")) {
                //手机连接WiFi，同时设置里也是高清图像模式，则加载高清图
                params.put("thumb_image_width", "480");
            } else {
                params.put("thumb_image_width", "200");
            }

            // The built query string is kept in requestUrl and passed to the reply-list request;
            // the response comes back as msgId 7.
            requestUrl = Utils.getUtils().getParamUrl(params);
            request.getReplyListRequest(httpAgent, requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 进行评论的提交
    private void sendThreadPost(boolean uploadFile, String tid) {
        // Falls back to manufacturer and model when the model has no mapped name.
        String mobileName = Utils.getMobileNameByMType(Build.MODEL);
        if (null == mobileName) {
            mobileName = Build.MANUFACTURER + " " + Build.MODEL;
        }
        // Writes into the shared mparams on top of any attachment keys already added by upload
        // responses; pid is louzhu_pid, so the reply targets the first post.
        mparams.put("tid", tid);
        mparams.put("pid", louzhu_pid);
        mparams.put("oppo_auth", auth);
        mparams.put("oppo_saltkey", saltkey);
        mparams.put("message", message);

        mparams.put("phone_type", mobileName);
        // The extra keys are sent only when pictures were uploaded for this reply.
        if (uploadFile) {
            mparams.put("uploadalbum", "2");
            mparams.put("replycredit_times", "1");
            mparams.put("replycredit_membertimes", "1");
        }
        String request_url = Utils.getUtils().getParamUrl(mparams);
        request.sendCommentRequest(httpAgent, request_url);
    }

    /**
     * Single entry point for responses from both HttpTransAgent instances; msgId selects the
     * handler, and unknown ids are ignored.
     */
    @Override
    public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
        switch (msgId) {
            case 7:
                refreshCommentList(bean, msgId, success);
                break;
            case 10:// 发表评论
                refreshAfterSendComment(bean, msgId, success);
                break;
            case 11:
                // Upload response: a positive code is the new attachment id, and zero or negative
                // codes are errors.
                PhotoResponse fileRes = (PhotoResponse) bean;
                PhotoBean pbean = fileRes.getVariables();

                if (pbean != null) {
                    if (Integer.parseInt(pbean.getCode()) > 0) {
                        if (cameraFile != null) {
                            if (cameraFile.exists()) {
                                cameraFile.delete();
                            }
                        }
                        // Removing the finished path first is what moves uploadFile on to the next
                        // picture, since it always takes the map's first entry.
                        mTmpFile.remove(currentUploadPath);
                        // For example, code 123 turns the temp path in message into the attachment
                        // tag with 123 between the tags, so the sent text refers to the uploaded
                        // picture.
                        String fileid = "[attach]" + pbean.getCode() + "[/attach]";
                        message = message.replace(picPath, fileid);
                        // One empty description key per attachment is added to mparams, which
                        // sendThreadPost sends along.
                        String fkey = "attachnew[" + pbean.getCode() + "][decription]";
                        mparams.put(fkey, "");
                        // Uploads run one at a time: each success starts the next, and the last
                        // one sends the reply with uploadFile set to true.
                        if (mTmpFile.size() > 0) {
                            uploadFile();
                        } else {
                            sendThreadPost(true, tid);
                            currentUploadPath = "";
                        }
                    } else {
                        // Known negative codes map to fixed tip strings; any other code shows its
                        // raw value. A failed upload stops the chain, and the reply is not sent.
                        String error_tips;
                        switch (Integer.parseInt(pbean.getCode())) {
                            case -7:
                            case -4:
                            case -1:
                                error_tips = getString(R.string.upload_pic_tips1);
                                break;
                            case -2:
                                error_tips = getString(R.string.upload_pic_tips2);
                                break;
                            case -3:
                                error_tips = getString(R.string.upload_pic_tips3);
                                break;
                            case -5:
                                error_tips = getString(R.string.upload_pic_tips4);
                                break;
                            case -6:
                                error_tips = getString(R.string.upload_pic_tips5);
                                break;
                            case -8:
                                error_tips = getString(R.string.upload_pic_tips6);
                                break;
                            case -9:
                                error_tips = getString(R.string.upload_pic_tips7);
                                break;
                            case -10:
                                error_tips = getString(R.string.upload_pic_tips8);
                                break;
                            case -11:
                                error_tips = getString(R.string.upload_pic_tips9);
                                break;
                            default:
                                error_tips = "图片上传失败，错误码:" + pbean.getCode();
                                break;
                        }
                        Toast.makeText(this, error_tips, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A response with no variables is shown as a generic upload error.
                    httpAgent.ShowToast(getString(R.string.upload_photo_error));
                }
                break;
            case 19:
                initFavorite(bean, msgId, success);
                break;
            default:
                break;
        }

    }

    /**
     * Flag 5 closes the screen; every other flag shows the reload state and toasts the message
     * when one is given.
     */
    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        Log.e(TAG, "RequestError:errorFlag = " + errorFlag + ", errorMsg=" + errorMsg);
        if (errorFlag == 5) {
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            listview.setVisibility(View.GONE);
            mCommonLayout.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.VISIBLE);
            if (errorMsg != null && !errorMsg.isEmpty()) {
                ShowToast(errorMsg);
            }
        }
    }

    /***
     * 填充帖子评分的数据
     *
     * @param scoreLists 评分的列表
     * @param isInit     是否只是初始化请求
     * @param scoreBean  新增的评分
     */
    private void initScoreView(List<PostAuthorScoreBean> scoreLists, boolean isInit, PostAuthorScoreBean scoreBean) {
        // On init the list is replaced as given, even null; on a new score it is appended, a fresh
        // list being made first if the current one is null or empty.
        if (isInit) {
            scorelist = scoreLists;
        } else {
            if (scorelist == null || scorelist.size() == 0) {
                scorelist = new ArrayList<PostAuthorScoreBean>();
            }
            scorelist.add(scoreBean);
        }
        viewManager.initScoreViewList(scorelist);
    }

    /**
     * Merges one reply page into comment_list and the adapter, using isLZrefresh and
     * isRefreshComment to decide between replacing, appending all, or appending one item.
     */
    private void refreshCommentList(JavaBean bean, int msgId, boolean success) {
        try {
            ChatBeanResponse response = (ChatBeanResponse) bean;
            if (response != null && response.getVariables() != null) {
                ChatVarBean varbean = response.getVariables();
                if (varbean.getPostlist() != null && varbean.getPostlist().size() > 0) {
                    // Appends when a list exists and no filter toggle is pending; otherwise this
                    // page replaces the list and the per-reply comments.
                    if (comment_list != null && !isLZrefresh) {
                        List<ChatItemBean> chatList = varbean.getPostlist();
                        // After a post, the same page is requested again, so only its last entry,
                        // the new reply, is added. For example, page 1 returning 10 posts adds
                        // just the tenth.
                        if (isRefreshComment) {
                            comment_list.add(chatList.get(chatList.size() - 1));//刷新帖子时，只把返回列表的最后一条评论添加到list中
                        } else {
                            comment_list.addAll(chatList);
                        }
                    } else {
                        isLZrefresh = false;
                        comment_list = varbean.getPostlist();
                        dianping_list.clear();
                    }

                    // Favourite state is refreshed from every reply page, so the popup reflects
                    // the server.
                    hasFav = varbean.getIs_favorite().equals(1) ? true : false;
                    Map<String, List<CommentBean>> tempComments = varbean.getComments();
                    if (tempComments != null) {
                        dianping_list.putAll(tempComments);
                    }
                    totalPage = Integer.parseInt(response.getVariables().getTotalpage());
                    // Example: with totalPage 3, reaching page 3 clears the adapter flag, and
                    // pages 1 and 2 set it.
                    if (currentPage == totalPage) {
                        mAdapter.setFlag(false);
                    } else {
                        mAdapter.setFlag(true);
                    }

                    // Page one starts with the first post itself; its pid and author id are stored
                    // and it is removed from the reply list, so the adapter shows only replies.
                    if (currentPage == 1) {
                        if (!isRefreshComment) {
                            //如果是发表评论后的刷新，则不对头部帖子进行数据的填充
                            if (comment_list.size() > 0) {
                                louzhu_pid = comment_list.get(0).getPid();
                                louzhu_uid = comment_list.get(0).getAuthorid();
                                comment_list.remove(0);
                            }

                            // Scores and the score layout are filled only from page one and not
                            // after a post, so a refresh does not reset scores added locally.
                            initScoreView(varbean.getLoglists(), true, null);
                            viewManager.setTidAndPid(tid, louzhu_pid);
                            viewManager.setScoreLayout(varbean.getIs_buglist().equals("1") ? true : false);
                        }
                    }
                    mAdapter.setChatVarBean(varbean);
                    mAdapter.setDianping(dianping_list);
                    mAdapter.setChatList(comment_list);
                    mAdapter.notifyDataSetChanged();
                    // The no-data tip appears only for a normal load with no replies, not when the
                    // author-only filter is on.
                    if (!isRefreshComment && comment_list.size() == 0 && !showLouzhu) {
                        viewManager.showNoDataTips(true);
                    }
                    // Cleared only here, after a page with posts, so the one-item append applies
                    // to exactly one response.
                    if (isRefreshComment) {
                        isRefreshComment = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Handles the collect response: missing ids show the already-collected toast, positive ids
     * count as success, and anything else shows the server message.
     */
    private void initFavorite(JavaBean bean, int msgId, boolean success) {
        CollectPostResponse collectResponse = (CollectPostResponse) bean;
        CollectPostVariables variables = collectResponse.getVariables();
        if (variables == null || StringUtil.isEmpty(variables.getId()) || StringUtil.isEmpty(variables.getFavid())) {
            Toast.makeText(this, "您已收藏该贴！", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(variables.getId()) > 0 && Integer.parseInt(variables.getFavid()) > 0) {
            Toast.makeText(this, R.string.fav_success, Toast.LENGTH_SHORT).show();
            PreferencesDB shared = PreferencesDB.getInstance(this);
            // The stored collected-thread count is raised by one on each success.
            int res = Integer.parseInt(shared.getValue0("threadsfav")) + 1;
            shared.save("threadsfav", "" + res);
            hasFav = true;
        } else {
            MessageBean msg = collectResponse.getMessage();
            ShowToast(msg.getMessagestr());
        }
        // The popup that started the collect is closed whatever the result.
        if (PopupWindowManager.mFavShareWindow != null) {
            PopupWindowManager.mFavShareWindow.dismiss();
            PopupWindowManager.mFavShareWindow = null;
        }
    }

    /**
     * One response type covers both sends; the message value tells a new reply from a comment
     * under a reply.
     */
    private void refreshAfterSendComment(JavaBean bean, int msgId, boolean success) {
        ChatResultResponse result = (ChatResultResponse) bean;
        MessageBean resMsg = result.getMessage();
        if (resMsg != null) {
            // After a reply: the field and attached pictures are cleared, and temp copies under
            // the temp folder are deleted, a broadcast carrying tid announces the reply, and the
            // page is reloaded.
            if ("post_reply_succeed".equals(resMsg.getMessageval())) {
                mCommentEdit.setText("");
                for (String s : mFile.keySet()) {
                    if (mFile.get(s).contains(AppConstants.TEMP_FILE)) {
                        imgloader.delTemp(mFile.get(s));
                    }
                }
                mFile.clear();
                imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                mInputView.setVisibility(View.GONE);
                Intent intent = new Intent("post_reply_succeed");
                intent.putExtra("tid", tid);
                sendBroadcast(intent);
                httpAgent.ShowToast(getString(R.string.post_comment_success));
                // The reloaded page's onPageFinished refetches replies only if the user is on the
                // first or last page; on other pages only the header reloads.
                if (currentPage == 1 || currentPage == totalPage) {
                    isNeedToRefreshComment = true;
                    isRefreshComment = true;
                }
                viewManager.reloadContent();
            } else if ("comment_add_succeed".equals(resMsg.getMessageval())) {
                imm.hideSoftInputFromWindow(mReplyEdit.getWindowToken(), 0);
                mInputView.setVisibility(View.GONE);
                httpAgent.ShowToast(getString(R.string.reply_success_tips));
                showCommentOrReply(true);

                // Built from the reply field before it is cleared below, so this order must stay;
                // the author comes from the stored user name.
                CommentBean commentBean = new CommentBean();
                commentBean.setComment(mReplyEdit.getText().toString());
                commentBean.setAuthor(baseDB.getValue("member_username"));
                // Filed under the pid returned by the server, so it shows under the reply it
                // answers.
                mAdapter.addDianpingItem(result.getVariables().getPid(), commentBean);
                mAdapter.notifyDataSetChanged();
                mReplyEdit.setText("");
            } else {
                httpAgent.ShowToast(resMsg.getMessagestr());
            }
        }

    }

    /**
     * Uploads the first pending picture from mTmpFile; its response, msgId 11, either calls this
     * again for the next picture or sends the reply.
     */
    private void uploadFile() {
        try {
            // Without a login nothing is uploaded, and the chain stops here.
            if (!InitApplication.isLogged()) {
                httpAgent.ShowToast(getString(R.string.post_not_login));
            } else if (mTmpFile.size() > 0) {
                PreferencesDB pref = PreferencesDB.getInstance(this);
                String uid = pref.getValue("member_uid");
                String hash = pref.getAuthKey("auth_key");
                Map<String, String> filearams = new HashMap<String, String>();
                filearams.put("uid", uid);
                filearams.put("tid", tid);
                filearams.put("oppo_auth", auth);
                filearams.put("oppo_saltkey", saltkey);
                filearams.put("type", "image");
                filearams.put("hash", hash);

                Log.i(TAG, "uid:" + uid);
                // Only the first entry is read; the map shrinks as uploads succeed, so each call
                // takes the next picture.
                Iterator<Map.Entry<String, String>> iterator = mTmpFile.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    picPath = entry.getValue();
                    currentUploadPath = picPath;
                }
                filearams.put("filePath", picPath);

                // Waits 300 ms before each upload request, on the thread that calls this method.
                Thread.sleep(300);
                request.uploadFileRequest(httpAgent, filearams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Offline, the page number is left as it is; otherwise it is moved before the request, and the
     * request runs without the progress dialog.
     */
    private void requstPage(String preOrNext) {

        if (!NetworkUtil.isOnline(this)) {
            Toast.makeText(this, R.string.common_nonet, Toast.LENGTH_SHORT).show();
        } else {
            httpAgent.isShowProgress = false;
            if (preOrNext.equals(PREIVOS_PAGE)) {
                currentPage--;
            } else if (preOrNext.equals(NEXT_PAGE)) {
                currentPage++;
            }
            requestComment(false);
        }
    }

    /**
     * Besides closing the screen, this dismisses and clears the popups kept in static fields of
     * PopupWindowManager, so none stays referenced after the activity ends.
     */
    @Override
    public void finish() {
        super.finish();
        if (PopupWindowManager.mPageWindow != null) {
            PopupWindowManager.mPageWindow.dismiss();
            PopupWindowManager.mPageWindow = null;
        }
        if (PopupWindowManager.mFavShareWindow != null) {
            PopupWindowManager.mFavShareWindow.dismiss();
            PopupWindowManager.mFavShareWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard before finishing so it does not remain over the previous screen.
            case R.id.post_title_left_btn:
                imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.post_title_right_btn:
                PopupWindowManager.showFavShareView(mMoreBtn, this, this, hasFav);
                break;
            // The reply bar sends only in reply mode, using the pid stored by commonText.
            case R.id.reply_ibtnSend:
                if (comment_from == 1) {
                    requestReplyData(pid, mReplyEdit.getText().toString());
                }
                break;
            case R.id.ibtnFile:
                // The dialog's choices come back to onClick(DialogInterface, int) below: 0 for the
                // camera, 1 for the gallery.
                new SelectDialog(this).choosePicDialog(1).show();
                break;
            case R.id.ibtnFace:
                // Toggles between the emote panel and the keyboard; when opening the panel,
                // message 3 shows it 200 ms after the keyboard is asked to hide.
                if (mInputView.isShown()) {
                    mFaceBtn.setBackgroundResource(R.drawable.emote_face_selector);
                    mInputView.setVisibility(View.GONE);
                    imm.showSoftInput(mCommentEdit, 0);
                    mCommentEdit.requestFocus();
                    mCommentEdit.setFocusable(true);

                } else {
                    mFaceBtn.setBackgroundResource(R.drawable.btn_keyborad_selector);
                    imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                    mHandler.sendEmptyMessageDelayed(3, 200);
                }
                break;
            case R.id.ibtnSend:
                // The message is read and mparams cleared at the start of each send, so keys from
                // an earlier send are not reused, while keys added during this send's uploads are
                // kept.
                message = mCommentEdit.getText().toString();
                mparams.clear();
                if (InitApplication.isLogged()) {// 已登录
                    httpAgent.isShowProgress = true;

                    // Only comment mode sends here; in reply mode this button does nothing.
                    if (comment_from == 0) {
                        // At most three pictures per reply; with four or more, a toast is shown
                        // and nothing is sent.
                        if (mFile.size() > 3) {
                            ShowToast("亲，一次不能上传超过3张图片哦！");
                        } else {
                            if (mFile.size() > 0) {
                                // A fresh copy is made each time, so pictures removed from the
                                // field after this point do not change the upload in progress.
                                mTmpFile = new LinkedHashMap<String, String>();
                                for (String s : mFile.keySet()) {
                                    mTmpFile.put(s, mFile.get(s));
                                }
                                uploadFile();
                            } else {
                                // Without pictures the reply is sent at once with no upload
                                // fields.
                                sendThreadPost(false, tid);
                            }
                        }

                    }

                } else {// 未登录
                    // Not logged in: the text stays in the field and the login screen opens.
                    Toast.makeText(this, R.string.login_no_login, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.collect_post:
                favorite();
                break;
            case R.id.shared_post:
                share();
                break;
            // Both branches flip the filter, mark the next response as a replacement and reload
            // from page one.
            case R.id.post_title_louzhu:
                if (!showLouzhu) {
                    showLouzhu = true;
                    isLZrefresh = true;
                    requestComment(true);

                } else {
                    showLouzhu = false;
                    isLZrefresh = true;
                    requestComment(true);
                }
                break;
            // Restores the views hidden by an error and loads the page again, which in turn
            // refetches replies only if isNeedToRefreshComment is still set.
            case R.id.relaod_btn:
                listview.setVisibility(View.VISIBLE);
                mCommonLayout.setVisibility(View.VISIBLE);
                mReloadBtn.setVisibility(View.GONE);
                loadWebView();
                break;
        }

    }

    // 收藏帖子
    private void favorite() {
        // Uses its own request and agent, but with this activity as callback, so the result still
        // arrives in RequestCallBack as msgId 19.
        PostReplyOrCommentRequest request = new PostReplyOrCommentRequest();
        HttpTransAgent handle = new HttpTransAgent(this, this);
        // A stored uid of zero or less, or an empty tid, is treated as not logged in.
        int member_uid = Integer.parseInt(PreferencesDB.getInstance(this).getValue0("member_uid"));
        if (StringUtil.isEmpty(tid) || member_uid <= 0) {
            Toast.makeText(this, R.string.post_not_login, Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isEmpty(tid)) {
            request.collectPostRequest(handle, tid, auth, saltkey);
        }
    }

    /**
     * Shares the title followed by the thread URL through the system chooser; the popup is
     * dismissed, but its static reference is not cleared here.
     */
    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String url = "http://forum.example/forum.php?mod=viewthread&from=api&ordertype=1&threads=thread&tid=" + tid;
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitleText.getText().toString());
        intent.putExtra(Intent.EXTRA_TEXT, mTitleText.getText().toString() + url);
        intent.putExtra(Intent.EXTRA_TITLE, mTitleText.getText().toString());
        startActivity(Intent.createChooser(intent, getTitle()));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (PopupWindowManager.mFavShareWindow != null) {
            PopupWindowManager.mFavShareWindow.dismiss();
        }
    }

    /**
     * Result of the picture source dialog: 0 takes a photo into the fixed temp file, 1 opens the
     * in-app image chooser.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                try {
                    // Makes sure the temp folder exists, then deletes and recreates the camera
                    // file, so an old photo cannot be read as the new one.
                    new File(AppConstants.TEMP_FILE).mkdirs();
                    cameraFile = new File(AppConstants.TEMP_FILE, AppConstants.TEMP_CAMERA_PIC_NAME + AppConstants.TEMP_PIC_EXIT);
                    cameraFile.delete();
                    if (!cameraFile.exists()) {
                        try {
                            cameraFile.createNewFile();
                        } catch (IOException e) {
                            LogUtil.e(TAG, e.getMessage());
                            e.printStackTrace();
                            // This break leaves the switch, so no camera is started when the file
                            // cannot be created.
                            break;
                        }
                    }
                    // The camera writes into cameraFile through EXTRA_OUTPUT; onActivityResult
                    // reads the file rather than the returned intent.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(intent, AppConstants.CAMERA_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpAgent.ShowToast(getString(R.string.cant_insert_album));
                }
            }
            break;
            // The chosen image comes back to onActivityResult with its Uri.
            case 1: {
                Intent choosePictureIntent = new Intent(this, ChooseImageActivity.class);
                startActivityForResult(choosePictureIntent, AppConstants.PIC_RESULT);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            break;
        }

    }

    /**
     * Called from PostContentView to start a reply on a post; flag and pid are stored so the reply
     * Send button knows the mode and the target.
     */
    @Override
    public void commonText(String tid, String pid, int flag) {
        if (!InitApplication.isLogged()) {
            httpAgent.ShowToast(getString(R.string.post_not_login));
        } else {
            comment_from = flag;
            this.pid = pid;
            mInputView.setVisibility(View.GONE);
            // Toggles the soft keyboard and focuses the reply field before swapping the bars.
            imm.toggleSoftInput(0, 0);
            mReplyEdit.requestFocus();
            mReplyEdit.setFocusable(true);
            showCommentOrReply(false);
        }
    }

    /***
     * 切换评论框于回复框
     *
     * @param showComment “true”--显示评论框  “false”--显示回复框
     */
    private void showCommentOrReply(boolean showComment) {
        // The two bars are never shown together; one is made visible and the other hidden.
        if (showComment) {
            mCommonLayout.setVisibility(View.VISIBLE);
            mReplyLayout.setVisibility(View.GONE);
        } else {
            mReplyLayout.setVisibility(View.VISIBLE);
            mCommonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a comment under the post with this pid; unlike sendThreadPost it builds its own map,
     * so it does not touch mparams or the picture state.
     */
    public void requestReplyData(String pid, String message) {
        String mobileName = Utils.getMobileNameByMType(Build.MODEL);
        if (null == mobileName) {
            mobileName = Build.MANUFACTURER + " " + Build.MODEL;
        }
        Map<String, String> replayMparams = new HashMap<String, String>();
        replayMparams.put("tid", tid);
        replayMparams.put("pid", pid);
        replayMparams.put("oppo_auth", auth);
        replayMparams.put("oppo_saltkey", saltkey);
        replayMparams.put("phone_type", mobileName);
        replayMparams.put("message", message);
        String params_url = Utils.getUtils().getParamUrl(replayMparams);
        request.sendCommentReply(httpAgent, params_url);
    }

    /***
     * 对帖子的评论进行滑动监听
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll hides the keyboard and the emote panel, and leaves reply mode.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    break;
                case SCROLL_STATE_FLING:
                case SCROLL_STATE_TOUCH_SCROLL:
                    imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                    mInputView.setVisibility(View.GONE);
                    // Resets the hint and mode as well as the layout, so the next Send uses the
                    // comment path.
                    if (comment_from == 1) {//若显示回复框的时候，滑动listview时，则切换回复框到评论框
                        mCommentEdit.setHint(R.string.addchat);
                        comment_from = 0;
                        showCommentOrReply(true);
                    }
                    break;
            }
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // When scrolling stops with the header or the last row in view, message 2 is
                    // posted after two seconds.
                    int firstP = listview.getRefreshableView().getFirstVisiblePosition();
                    int lastP = listview.getRefreshableView().getLastVisiblePosition();
                    if (firstP == 0 || lastP == (listview.getRefreshableView().getCount() - 1))
                        mHandler.sendEmptyMessageDelayed(2, 2 * 1000);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /***
     * 查看'回复'软键盘的显示状态
     */
    public KeyboardRelativeLayout.OnKeyBoardChangeListener onKeyBoardChangeListener = new KeyboardRelativeLayout.OnKeyBoardChangeListener() {
        // Only the hide state, -2, changes anything: hiding the keyboard in reply mode returns to
        // the comment bar.
        @Override
        public void onKeyBoardStateChange(int state) {
            switch (state) {
                case -1:
                    Log.i(TAG, "KEYBOARD_STATE_INIT");
                    break;
                case -2:
                    Log.i(TAG, "KEYBOARD_STATE_HIDE");
                    if (comment_from == 1) {
                        comment_from = 0;
                        showCommentOrReply(true);
                    }
                    break;
                case -3:
                    Log.i(TAG, "KEYBOARD_STATE_SHOW");
                    break;
            }
        }
    };

    /**
     * Back closes the screen with the slide-out animation; other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles the camera, gallery and score results; the camera case is let through even with a
     * null intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // the camera writes its photo to cameraFile and usually returns no data
        if (intent != null || requestCode == AppConstants.CAMERA_RESULT) {
            switch (requestCode) {
                case AppConstants.CAMERA_RESULT:
                    try {
                        // If the field is null, the same fixed path used to start the camera is
                        // rebuilt.
                        if (cameraFile == null) {
                            cameraFile = new File(AppConstants.TEMP_FILE, AppConstants.TEMP_CAMERA_PIC_NAME + AppConstants.TEMP_PIC_EXIT);
                        }
                        FileInputStream fis = new FileInputStream(cameraFile);
                        try {
                            // A photo counts as taken only if the file has bytes; cancelling
                            // leaves it empty, and nothing is attached.
                            if (fis.available() > 0) {
                                picPath = cameraFile.getPath();
                                imageFileUri = Uri.fromFile(cameraFile);
                                enablePicture();
                            }
                        } finally {
                            fis.close();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                    break;
                case AppConstants.PIC_RESULT:
                    // Gallery result: the Uri is turned into a file path, and an empty or null
                    // path attaches nothing.
                    imageFileUri = intent.getData();
                    picPath = Utility.getPicPathFromUri(imageFileUri, this);
                    if (picPath != null && !picPath.equals("")) {
                        enablePicture();
                    }
                    break;
                // Score result: applied only when its pid matches the first post; each non-empty,
                // non-zero score becomes a local score entry.
                case 31:
                    if (intent != null) {
                        try {
                            String _pid = intent.getStringExtra("pid");
                            if (_pid.equals(louzhu_pid)) {
                                PostAuthorScoreBean scoreBean = new PostAuthorScoreBean();
                                // score1 is stored with extcredits 1 and score2 with extcredits 2,
                                // each time-stamped now and tagged with the stored user; a
                                // non-numeric score throws and is caught below.
                                if (intent.getStringExtra("score1") != null && !intent.getStringExtra("score1").isEmpty() && Integer.valueOf(intent.getStringExtra("score1")) != 0) {
                                    scoreBean.setExtcredits("1");
                                    scoreBean.setDateline(Utils.getTime(System.currentTimeMillis()));
                                    scoreBean.setPid(louzhu_pid);
                                    scoreBean.setScore(intent.getStringExtra("score1"));
                                    scoreBean.setUid(baseDB.getValue("member_uid"));
                                    scoreBean.setUsername(baseDB.getValue("member_username"));
                                    initScoreView(null, false, scoreBean);
                                }

                                if (intent.getStringExtra("score2") != null && !intent.getStringExtra("score2").isEmpty() && Integer.valueOf(intent.getStringExtra("score2")) != 0) {
                                    PostAuthorScoreBean scoreBean1 = new PostAuthorScoreBean();
                                    scoreBean1.setExtcredits("2");
                                    scoreBean1.setDateline(Utils.getTime(System.currentTimeMillis()));
                                    scoreBean1.setPid(louzhu_pid);
                                    scoreBean1.setScore(intent.getStringExtra("score2"));
                                    scoreBean1.setUid(baseDB.getValue("member_uid"));
                                    scoreBean1.setUsername(baseDB.getValue("member_username"));
                                    initScoreView(null, false, scoreBean1);
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                            Log.e(TAG, err.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * enable file upload btn
     */
    private void enablePicture() {
        // Copies the chosen picture into the temp folder, registers the copy in mFile and shows a
        // thumbnail with its path in the emote input.
        mFileBtn.setTag(0);
        // The source file is captured before picPath is overwritten below, so the thumbnail is
        // decoded from the original.
        File f = new File(picPath);// 指定文件名及路径

        // 打开图片获取画质参数
        PreferencesDB.getInstance(this).getUploadPicType("upload_pic_type");
        PreferencesDB.getInstance(this).getUploadPicOriginal("upload_pic_original");
        // Decoded in full from the source; this bitmap is what gets saved as the temp copy.
        bitmap = BitmapFactory.decodeFile(picPath);
        String defaultName = AppConstants.TEMP_PIC_NAME;
        File file = new File(AppConstants.TEMP_FILE + "/" + defaultName + AppConstants.TEMP_PIC_EXIT);
        // If the default temp name is taken, a number from 1000 to 9999 is appended, for example
        // the default name plus 4521.
        if (file.exists()) {
            int random = (int) (Math.random() * 9000 + 1000);
            defaultName = defaultName + random;
        }
        picPath = AppConstants.TEMP_FILE + "/" + defaultName + AppConstants.TEMP_PIC_EXIT;
        imgloader.saveBitmap(AppConstants.TEMP_FILE + "/", defaultName + AppConstants.TEMP_PIC_EXIT, bitmap);

        // Key and value are both the temp path; the text watcher and the upload response look this
        // path up in the message text.
        mFile.put(picPath, picPath);
        // The thumbnail replaces the full bitmap in the same field once the copy has been saved.
        bitmap = imgloader.decodeFile(f, 1);
        // Passes the temp path along with the thumbnail; the text watcher and message.replace both
        // look for this path in the text.
        mInputView.setBitmapText(picPath, bitmap);

    }

    /**
     * disable file upload btn
     */
    private void disablePicture() {
        // Resets the file button's tag and background.
        mFileBtn.setTag(0);
        mFileBtn.setBackgroundResource(R.drawable.btn_file_selector);
    }

    /**
     * Clears the current picture path and resets the file button; entries already in mFile are
     * left as they are.
     */
    public void deletePicture() {
        picPath = "";
        disablePicture();
    }

}
