/*
 * Lets the user write and publish a new forum thread with a title, a body that can carry inline
 * pictures, and a forum chosen from a two-level picker with an optional thread-type level. The
 * camera and chooser buttons stop at five pictures. On creation it fills the editor from a share
 * intent, then from saved instance state or else the stored draft, and builds the picker lists
 * from the navigation tree passed in or read from the file cache. Pictures are tracked in mFile by
 * path. On send, each picture is uploaded in turn; RequestCallBack swaps its path in message for
 * an attach tag and starts the next upload, and the thread request goes out only once mFile is
 * empty. Leaving with unsent text can store a draft in the database, which the next opening reads
 * back.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.ChooseImageActivity;
import com.coloros.bbs.common.image.util.FileCache;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.EmoteInputView;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.common.view.SelectDialog;
import com.coloros.bbs.db.DBHandle;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.ChatResultVarBean;
import com.coloros.bbs.modules.bean.ChildModelInfoBean;
import com.coloros.bbs.modules.bean.ForumNavBean;
import com.coloros.bbs.modules.bean.ForumSquareNavBean;
import com.coloros.bbs.modules.bean.ForumsSubBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.PhotoBean;
import com.coloros.bbs.modules.bean.ThreadType;
import com.coloros.bbs.modules.bean.response.ChatResultResponse;
import com.coloros.bbs.modules.bean.response.ForumNavResponse;
import com.coloros.bbs.modules.bean.response.PhotoResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.postcenter.controller.PostReplyOrCommentRequest;
import com.coloros.bbs.util.LogUtil;
import com.coloros.bbs.util.NetworkUtil;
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

/**
 * 发表新文章
 */
public class PostBlogActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, UICallBackInterface {

    private static final String TAG = PostBlogActivity.class.getSimpleName();

    private Button mBackBtn;

    private ImageView mRightBtn;

    private TextView mSendBtn;

    private InputMethodManager imm = null;

    private ImageButton igbtnFile, igbtnFace, igCameram, igKeyborad;

    private EditText edtInput, edtTitle;

    /**
     * Path of the picture being added or, during sending, being uploaded. enablePicture may
     * rewrite it to a temp copy, and RequestCallBack replaces this exact string in message with
     * the attach tag.
     */
    private String picPath = "";

    /**
     * Path whose upload is in flight. RequestCallBack removes it from mFile, deletes it from the
     * temp folder when it lies there, and empties it once the last upload leads to the thread
     * request.
     */
    private String currentUploadPath = "";

    /**
     * Fixed-path file the camera writes into; it is deleted after any successful picture upload.
     */
    private File cameraFile = null;

    /**
     * Uri of the last captured or chosen picture, carried across recreation through the instance
     * state.
     */
    private Uri imageFileUri = null;

    /**
     * Query string built from mparams for the thread request.
     */
    private String PARAM_URL = null;

    private DBHandle dbHand;

    /**
     * Draft row written by saveBlog and replaced by the map getBeforeData reads back; its keys are
     * the draft column names.
     */
    private Map<String, String> mapBg = new HashMap<String, String>();

    /**
     * Name of the chosen forum or, after a second-level pick, of the chosen thread type; saveBlog
     * stores it and the restore paths show it in mModelSelTV.
     */
    private String m_name = null;

    private TextView mModelSelTV, tvfinsh;

    private ImageView mModelSelIcon;

    private ImageView mSecondLevelIcon;

    private TextView mSecondLevelTv;

    private MarqueeText tvtitle;

    private EmoteInputView mInputView;

    private ImageLoader imgloader;

    private HttpTransAgent handRequest;

    private PostReplyOrCommentRequest request;

    /**
     * Navigation tree. initChooseModel removes its first entry, and initSubCategoryOfThisBean
     * later searches the rest for sub forums.
     */
    private List<ForumNavBean> tabs;

    /**
     * Child forums per group fid for the first picker; a group whose forum list is null gets no
     * entry.
     */
    private Map<String, List<ChildModelInfoBean>> childModels;

    private List<ChildModelInfoBean> parentModels;

    /**
     * Forum the thread goes to; sendNewBlog and uploadFile refuse to run while it is empty.
     */
    private String fid;

    private LinearLayout mSecondLevelLayout;

    /**
     * Thread types per sub-forum fid, rebuilt each time a forum with a second level is picked.
     */
    private Map<String, List<ChildModelInfoBean>> secondChildModels;

    private List<ChildModelInfoBean> secondParentModels;

    /**
     * Thread type from the second picker, sent as typeid only when non-null; cleared whenever a
     * first-level forum is picked.
     */
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_blog);

        // 实例化各个请求Model
        handRequest = new HttpTransAgent(PostBlogActivity.this, this);
        request = new PostReplyOrCommentRequest();
        dbHand = DBHandle.getInstance(getApplicationContext());
        imgloader = ImageLoader.getInstance(PostBlogActivity.this);
        // The temp folder must exist before enablePicture saves copies and the camera writes into
        // it; mkdir creates only the last level of the path.
        if (!new File(AppConstants.TEMP_FILE).exists())
            new File(AppConstants.TEMP_FILE).mkdir();

        initViewId();
        initViewData(savedInstanceState);

        // Created after initViewData, so the back handlers check it for null.
        selectDia = new SelectDialog(PostBlogActivity.this);
    }

    /**
     * 页面数据初始化
     */
    private void initViewData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Shared content is applied first; a non-empty draft or saved content loaded below
        // replaces the shared text in edtInput.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // 处理分享到我们应用的文本内容
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        }

        // 处理数据恢复
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            picPath = savedInstanceState.getString("picPath");
            fid = savedInstanceState.getString("fid");
            String title = savedInstanceState.getString("title");
            m_name = savedInstanceState.getString("m_name");
            String content = savedInstanceState.getString("content");
            ArrayList<String> pictures = savedInstanceState.getStringArrayList("pictures");
            if (!TextUtils.isEmpty(title)) {
                edtTitle.setText(title);
                // 设置光标顺序
                edtTitle.setSelection(edtTitle.getText().toString().length());
            }

            if (!TextUtils.isEmpty(m_name))
                mModelSelTV.setText(m_name);

            if (!TextUtils.isEmpty(content)) {
                edtInput.setText(content);
                // 显示图片于表情上
                Utils.getUtils().addLinks("", edtInput);
                // 设置光标顺序
                edtInput.setSelection(edtInput.getText().toString().length());
            }
            // The edit text restores its own text with the pictures in it, so each picture's path
            // is only registered again for upload.
            for (String picture : pictures) {
                mFile.put(picture, picture);
            }

            // imageFileUri is restored but cameraFile is not, which is why the camera result
            // handler rebuilds cameraFile from its fixed path.
            imageFileUri = savedInstanceState.getParcelable("imageFileUri");
        } else {
            // Without saved state, the stored draft fills the editor, its pictures and the forum
            // fields.
            getBeforeData();
        }
        // The write sheet's forum picker hands the chosen forum over as "fid".
        if (intent.getStringExtra("fid") != null) {
            // Overrides any fid that came from the draft or the saved state.
            fid = intent.getStringExtra("fid");
        }

        Bundle data = intent.getExtras();
        if (data != null) {
            tabs = (List<ForumNavBean>) data.getSerializable("navigation");
        }
        if (tabs == null) {
            // Shared into the app: the forum tree the splash screen cached, after a first entry
            // that initChooseModel drops as it drops the home tab.
            tabs = new ArrayList<ForumNavBean>();
            tabs.add(new ForumNavBean());
            // When parsing yields null, only the placeholder is in tabs, initChooseModel removes
            // it, and the picker has no groups.
            ForumNavResponse nav = JSON.parseObject(FileCache.getCachePostList(AppConstants.MODE_NAVIGATION), ForumNavResponse.class);
            if (nav != null) {
                tabs.addAll(nav.getVariables().getCatlist());
            }
        }
        // Must run before generateModelFromHomePage, which reads childModels.
        initChooseModel(tabs);
        // curModelId is a group fid and curChildId a forum fid; without curChildId nothing is
        // preselected.
        generateModelFromHomePage(intent.getStringExtra("curModelId"),
                intent.getStringExtra("curChildId"));
    }

    /**
     * 通过主页发贴,直接进入子板块 
     * @param groupId
     * @param childId
     */
    private void generateModelFromHomePage(String groupId, String childId) {
        // The group id is passed where the picker passes a child's phone type, so the second-level
        // row opens here only if that id is "1". Every matching child is applied in turn, so the
        // last one wins.
        if (childId != null) {
            List<ChildModelInfoBean> childList = childModels.get(groupId);
            for (ChildModelInfoBean cmi : childList) {
                if (childId.equals(cmi.getFid())) {
                    performChildClick(groupId, cmi, 0, 0);
                }
            }
        }

    }

    /**
     * Turns the navigation tree into the two lists the picker shows: one ChildModelInfoBean per
     * group, and, keyed by group fid, the list of its forums. The first entry is removed from the
     * caller's list itself, so tabs loses it too. Each forum's fup is stored as phone_type, which
     * performChildClick tests for "1".
     */
    private void initChooseModel(List<ForumNavBean> navTree) {
        navTree.remove(0);

        parentModels = new ArrayList<ChildModelInfoBean>();
        childModels = new HashMap<String, List<ChildModelInfoBean>>();
        for (ForumNavBean nav : navTree) {

            if (!nav.getShowtype().equals("4")) {

                ChildModelInfoBean ci = new ChildModelInfoBean();
                ci.setFid(nav.getFid());
                ci.setName(nav.getName());
                ci.setShowtype(nav.getShowtype());
                parentModels.add(ci);

                ArrayList<ChildModelInfoBean> childList = new ArrayList<ChildModelInfoBean>();
                ArrayList<ForumSquareNavBean> squareList = nav.getForums();
                if (squareList != null) {
                    for (ForumSquareNavBean square : squareList) {
                        String forumFid = square.getFid();
                        // Example: tabs [placeholder, A(showtype "1", forums fid "10" and "0"),
                        // B(showtype "4")] gives parentModels [A] and childModels {A: [forum 10]},
                        // because B's showtype and the "0" fid are both skipped.
                        if (forumFid != null && !forumFid.equals("0")) {
                            ChildModelInfoBean squareChild = new ChildModelInfoBean();
                            squareChild.setFid(forumFid);
                            squareChild.setName(square.getName());
                            squareChild.setPhone_type(square.getFup());
                            childList.add(squareChild);
                        }
                    }
                    childModels.put(nav.getFid(), childList);
                }
            }
        }

    }

    /**
     * Last decoded picture; each enablePicture call replaces it, and onDestroy recycles whichever
     * one is held last.
     */
    private Bitmap bitmap = null;

    /**
     * Key of the single stored draft, passed to getBeforeBlog and delPostContent.
     */
    private final String SAVE_EDITE_CONTENT = "1";

    /**
     * Pictures waiting for upload, with the path as both key and value. Insertion order is kept,
     * so uploads go oldest first, and the size caps the camera and chooser at five.
     */
    private Map<String, String> mFile = new LinkedHashMap<String, String>();

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Negative discards the stored draft and leaves. Positive stores the draft and leaves only
        // when saveBlog returns 0; otherwise it shows the tip for -1 (no forum name shown) or -2
        // (insert failed). Neutral keeps the screen open.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dbHand.delPostContent(SAVE_EDITE_CONTENT);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (saveBlog() == 0) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else if (saveBlog() == -1) {
                    Toast.makeText(PostBlogActivity.this, R.string.post_blog_tips1, Toast.LENGTH_SHORT).show();
                } else if (saveBlog() == -2) {
                    Toast.makeText(PostBlogActivity.this, R.string.post_blog_tips2, Toast.LENGTH_SHORT).show();
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                break;
        }
    }

    /**
     * Binds the views and routes every button click to onClick(View). The emote panel is tied to
     * edtInput, which it writes into.
     */
    private void initViewId() {

        mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mSendBtn = (TextView) findViewById(R.id.post_title_right_textBtn);

        igbtnFile = (ImageButton) findViewById(R.id.ibtnFile);
        igbtnFace = (ImageButton) findViewById(R.id.ibtnFace);
        igCameram = (ImageButton) findViewById(R.id.ibtnCamera);
        igKeyborad = (ImageButton) findViewById(R.id.ibtnKeyboard);

        mModelSelIcon = (ImageView) findViewById(R.id.publish_post_icon);
        mSecondLevelIcon = (ImageView) findViewById(R.id.publish_post_second_level_icon);
        edtInput = (EditText) findViewById(R.id.edtContent);
        edtTitle = (EditText) findViewById(R.id.edttitle);
        mModelSelTV = (TextView) findViewById(R.id.publish_post_model);
        tvtitle = (MarqueeText) findViewById(R.id.post_title_text);
        tvfinsh = (TextView) findViewById(R.id.tvfinish);
        mSecondLevelLayout = (LinearLayout) findViewById(R.id.post_second_level_layout);
        mSecondLevelTv = (TextView) findViewById(R.id.publish_post_second_text);

        mRightBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mModelSelTV.setOnClickListener(this);
        mSecondLevelTv.setOnClickListener(this);
        igbtnFile.setOnClickListener(this);
        igbtnFace.setOnClickListener(this);
        igCameram.setOnClickListener(this);
        igKeyborad.setOnClickListener(this);
        tvfinsh.setOnClickListener(this);

        mModelSelIcon.setOnClickListener(this);
        mSecondLevelIcon.setOnClickListener(this);
        mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);

        mInputView.setEditText(edtInput);

        imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

        mSendBtn.setVisibility(View.VISIBLE);
        mSendBtn.setText(getString(R.string.post_blog_send));
        tvtitle.setText(getString(R.string.post_blog_title));

        // 请输入内容监听事件
        edtInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the body hides the emote panel and brings back the keyboard. Returning
                // false lets the EditText handle the touch as usual, so the cursor still moves.
                if (mInputView.isShown()) {
                    mInputView.setVisibility(View.GONE);
                    imm.showSoftInput(edtInput, 0);
                    edtInput.requestFocus();
                    edtInput.setFocusable(true);
                }
                mInputView.setVisibility(View.GONE);
                return false;
            }
        });

        edtInput.addTextChangedListener(new TextWatcher() {

            // Text before each change, compared in afterTextChanged.
            String befText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                befText = edtInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nowText = edtInput.getText().toString();
                // Only a shrinking text can have lost a picture. Example: deleting the last
                // character of "/tmp/p1.jpg" leaves "/tmp/p1.jp", so p1 is removed from mFile and
                // its temp copy deleted. The break ends the loop right after map.remove, which a
                // further next() would answer with ConcurrentModificationException, so one picture
                // is dropped per edit.
                if (nowText.length() < befText.length()) {
                    if (mFile.size() > 0) {
                        for (Iterator<Map.Entry<String, String>> itr = mFile.entrySet().iterator(); itr.hasNext();) {
                            Map.Entry<String, String> afterEntry = itr.next();
                            if (!nowText.contains(afterEntry.getValue())) {
                                mFile.remove(afterEntry.getKey());
                                imgloader.delTemp(afterEntry.getKey());
                                break;
                            }
                        }
                    }
                }
            }
        });
        // Starts with the file button in its chooser state (tag 0).
        disablePicture();
    }

    /**
     * 发送新帖
     */
    void sendNewBlog(boolean uploadFile) {
        String title = "";

        // Checks run in the order title, body, forum, and only the first failure is toasted.
        if (TextUtils.isEmpty(edtTitle.getText())) {
            handRequest.ShowToast(getString(R.string.post_not_title));
        } else if (TextUtils.isEmpty(edtInput.getText())) {
            handRequest.ShowToast(getString(R.string.post_not_content));
        } else if (TextUtils.isEmpty(fid)) {
            handRequest.ShowToast(getString(R.string.post_not_mode));
        } else {
            PreferencesDB pref = PreferencesDB.getInstance(PostBlogActivity.this);
            String auth = pref.getValue("auth");
            String saltkey = pref.getValue("saltkey");
            title = edtTitle.getText().toString();

            // mparams is a field, so the attachnew entries that RequestCallBack put during uploads
            // go out with this request. message is the body captured at send time, with picture
            // paths already swapped for attach tags.
            mparams.put("fid", fid);
            if (typeId != null) {
                mparams.put("typeid", typeId);
            }
            mparams.put("oppo_auth", auth);
            mparams.put("oppo_saltkey", saltkey);
            mparams.put("subject", title);
            mparams.put("message", message);
            // Set only when the send went through picture uploads.
            if (uploadFile) {
                mparams.put("uploadalbum", "2");
                mparams.put("replycredit_times", "1");
                mparams.put("replycredit_membertimes", "1");
            }

            PARAM_URL = Utils.getUtils().getParamUrl(mparams);

            request.sendNewChatRequest(handRequest, PARAM_URL);
        }
    }

    /**
     * 上传文件(图片)
     */
    void uploadFile() {
        // Same checks as sendNewBlog plus login. Each call uploads one picture, and
        // RequestCallBack calls back here until mFile is empty; with mFile empty nothing happens,
        // but onClick only calls this with pictures waiting.
        if (!InitApplication.isLogged()) {
            handRequest.ShowToast(getString(R.string.post_not_login));
        } else if (TextUtils.isEmpty(edtTitle.getText())) {
            handRequest.ShowToast(getString(R.string.post_not_title));
        } else if (TextUtils.isEmpty(edtInput.getText())) {
            handRequest.ShowToast(getString(R.string.post_not_content));
        } else if (TextUtils.isEmpty(fid)) {
            handRequest.ShowToast(getString(R.string.post_not_mode));
        } else if (mFile.size() > 0) {
            PreferencesDB pref = PreferencesDB.getInstance(PostBlogActivity.this);
            String auth = pref.getValue("auth");
            String saltkey = pref.getValue("saltkey");

            String uid = pref.getValue("member_uid");
            String hash = pref.getAuthKey("auth_key");
            // A local map, separate from the mparams field. Upload parameters never leak into the
            // post parameters.
            Map<String, String> uploadParams = new HashMap<String, String>();
            uploadParams.put("uid", uid);
            uploadParams.put("fid", fid);
            if (typeId != null) {
                uploadParams.put("typeid", typeId);
            }
            uploadParams.put("oppo_auth", auth);
            uploadParams.put("oppo_saltkey", saltkey);
            uploadParams.put("type", "image");
            uploadParams.put("hash", hash);
            // Only the oldest entry is read; picPath and currentUploadPath both hold it until the
            // response arrives.
            Iterator<Map.Entry<String, String>> itr = mFile.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                picPath = entry.getValue();
                currentUploadPath = picPath;
                break;
            }
            Log.i(TAG, "picpath: " + picPath);
            uploadParams.put("filePath", picPath);

            request.uploadFileRequest(handRequest, uploadParams);
        }
    }

    @Override
    public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
        // msgId 9 carries the thread reply, cast to ChatResultResponse, and msgId 11 carries the
        // picture upload reply, cast to PhotoResponse.
        switch (msgId) {
            case 9:
                ChatResultResponse result = (ChatResultResponse) bean;
                ChatResultVarBean varbean = result.getVariables();
                MessageBean resMsg = result.getMessage();
                // Success is recognised by the messageval "post_newthread_succeed"; any other
                // message is shown as its messagestr.
                if (resMsg != null && "post_newthread_succeed".equals(resMsg.getMessageval())) {
                    PreferencesDB shared = PreferencesDB.getInstance(PostBlogActivity.this);
                    // The stored thread count goes up by one, so "4" is saved as "5".
                    int res = Integer.parseInt(shared.getValue0("threads")) + 1;
                    shared.save("threads", res + "");
                    handRequest.ShowToast(getString(R.string.post_publish_success));

                    try {
                        Thread.sleep(100);
                    } catch (Exception err) {
                        Log.e(TAG, err.getMessage());
                        err.printStackTrace();
                    }

                    // Opens the new thread, with the title still taken from edtTitle and a reply
                    // count of "0".
                    Intent intent = new Intent(this, PostContentActivity.class);
                    intent.putExtra("tid", varbean.getTid());
                    intent.putExtra("post_subject", edtTitle.getText().toString());
                    intent.putExtra("post_comment_num", "0"); // 新发布的文章默认回复0
                    intent.putExtra("post_from", "");
                    intent.putExtra("post_has_fav", "false");
                    startActivity(intent);
                    finish();

                    // Fields, editor and draft are cleared after finish() as well, so the stored
                    // draft does not come back on the next opening.
                    fid = "0";
                    m_name = "";

                    edtTitle.setText("");
                    mModelSelTV.setText(m_name);
                    edtInput.setText("");
                    deletePicture();
                    dbHand.delPostContent(SAVE_EDITE_CONTENT);
                } else if (resMsg != null) {
                    handRequest.ShowToast(resMsg.getMessagestr());
                }
                break;

            case 11:
                String tips = "";

                PhotoResponse fileRes = (PhotoResponse) bean;
                PhotoBean pbean = fileRes.getVariables();
                if (pbean != null) {
                    // A positive code is the new attachment id. Example: code "57" for /tmp/a.jpg
                    // turns "hi/tmp/a.jpg" in message into "hi[attach]57[/attach]" and adds the
                    // mparams key "attachnew[57][decription]" with an empty value.
                    if (Integer.parseInt(pbean.getCode()) > 0) {

                        if (cameraFile != null && cameraFile.exists()) {
                            cameraFile.delete();
                        }
                        // Removing the finished path first lets the size check below choose
                        // between the next upload and the thread request.
                        mFile.remove(currentUploadPath);

                        if (currentUploadPath.contains(AppConstants.TEMP_FILE))
                            imgloader.delTemp(currentUploadPath);

                        String fileid = "[attach]" + pbean.getCode() + "[/attach]";
                        message = message.replace(picPath, fileid);
                        String fkey = "attachnew[" + pbean.getCode() + "][decription]";
                        mparams.put(fkey, "");

                        // More pictures lead to the next upload; the last one leads to the thread
                        // request with the upload flags.
                        if (mFile.size() > 0) {
                            uploadFile();
                        }
                        else {
                            sendNewBlog(true);
                            currentUploadPath = "";
                        }

                    } else {
                        // Zero or negative codes are mapped to tips. Codes -1, -4 and -7 share one
                        // text, while 0 and unlisted codes leave tips empty. After a failure
                        // nothing more is sent, and the failed path stays in mFile.
                        switch (Integer.parseInt(pbean.getCode())) {
                            case 0:

                                break;
                            case -1:
                                tips = getString(R.string.upload_pic_tips1);
                                break;
                            case -2:
                                tips = getString(R.string.upload_pic_tips2);
                                break;
                            case -3:
                                tips = getString(R.string.upload_pic_tips3);
                                break;
                            case -4:
                                tips = getString(R.string.upload_pic_tips1);
                                break;
                            case -5:
                                tips = getString(R.string.upload_pic_tips4);
                                break;
                            case -6:
                                tips = getString(R.string.upload_pic_tips5);
                                break;
                            case -7:
                                tips = getString(R.string.upload_pic_tips1);
                                break;
                            case -8:
                                tips = getString(R.string.upload_pic_tips6);
                                break;
                            case -9:
                                tips = getString(R.string.upload_pic_tips7);
                                break;
                            case -10:
                                tips = getString(R.string.upload_pic_tips8);
                                break;
                            case -11:
                                tips = getString(R.string.upload_pic_tips9);
                                break;
                            default:
                                break;
                        }
                        Toast.makeText(PostBlogActivity.this, tips, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A reply without variables also stops the chain, leaving mFile as it was.
                    handRequest.ShowToast(getString(R.string.upload_photo_error));
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        // Errors with flag 5 are dropped without a toast; every other flag shows errorMsg.
        if (errorFlag == 5) {
            return;
        }

        handRequest.ShowToast(errorMsg);
    }

    /**
     * Handles a shared text.
     * 
     * @param intent
     *            Intent data.
     */
    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Empty shared text leaves the body as it is.
        if (!TextUtils.isEmpty(sharedText)) {
            edtInput.setText(sharedText);
            edtInput.setSelection(edtInput.getText().toString().length());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the picture paths from mFile and the form fields. Body, title and forum name are
        // stored only when non-empty, so restoring leaves those views alone otherwise.
        super.onSaveInstanceState(outState);
        outState.putString("picPath", picPath);
        outState.putStringArrayList("pictures", new ArrayList<String>(mFile.values()));
        outState.putParcelable("imageFileUri", imageFileUri);
        outState.putString("fid", fid);

        if (!TextUtils.isEmpty(edtInput.getText().toString())) {
            // Stored with putSerializable; a String is Serializable, so getString in initViewData
            // reads it back.
            outState.putSerializable("content", edtInput.getText().toString());
        }

        if (!TextUtils.isEmpty(edtTitle.getText().toString())) {
            outState.putString("title", edtTitle.getText().toString());
        }

        if (!TextUtils.isEmpty(mModelSelTV.getText().toString())) {
            outState.putString("m_name", mModelSelTV.getText().toString());
        }
    }

    /**
     * 处理分享进来的图片
     * 
     * @param intent
     */
    private void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // Only a resolvable file path is used. The body is set to the share_pic text before
            // enablePicture adds the picture.
            picPath = Utility.getPicPathFromUri(imageUri, this);
            if (!TextUtils.isEmpty(picPath)) {
                edtInput.setText(getString(R.string.share_pic));
                edtInput.setSelection(edtInput.getText().toString().length());
                enablePicture();
            }
        }
    }

    /**
     * 展示图片
     */
    private void showPic() {
        Intent intent = new Intent(this, BrowserLocalPicActivity.class);
        intent.putExtra("path", picPath);
        // Request code 4 brings onActivityResult back with the "deleted" flag.
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Parameters of the thread request. Entries from earlier sends and uploads stay in it, since
     * this code never clears it.
     */
    private Map<String, String> mparams = new HashMap<String, String>();

    /**
     * Body as captured on send, rewritten with one attach tag per uploaded picture.
     */
    private String message = "";

    private SelectDialog selectDia;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.post_title_left_btn:
                // With text in the body, the save dialog decides; an empty body discards the
                // stored draft and leaves.
                if (!TextUtils.isEmpty(edtInput.getText())) {
                    if (selectDia != null) {
                        selectDia.SaveTextDialog().show();
                    }
                } else {
                    imm.hideSoftInputFromWindow(edtInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    dbHand.delPostContent(SAVE_EDITE_CONTENT);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;

            case R.id.publish_post_model:
            case R.id.publish_post_icon:
                imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
                // The popup is anchored to mInputView, and childClickListener receives the pick.
                PopupWindowManager.showChooseMode(mInputView, PostBlogActivity.this, parentModels, childModels, childClickListener);
                break;

            case R.id.publish_post_second_text:
            case R.id.publish_post_second_level_icon:
                imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
                PopupWindowManager.showChooseMode(mInputView, PostBlogActivity.this, secondParentModels, secondChildModels, secondChildClickListener);
                break;

            case R.id.ibtnCamera:

                try {
                    // Camera and chooser both stop at five pictures in mFile.
                    if (mFile.size() < 5) {
                        // Deleting and then recreating the file gives the camera an empty file, so
                        // the size test in onActivityResult reflects only this shot.
                        cameraFile = new File(AppConstants.TEMP_FILE, AppConstants.TEMP_CAMERA_PIC_NAME + AppConstants.TEMP_PIC_EXIT);
                        cameraFile.delete();
                        if (!cameraFile.exists()) {
                            try {
                                cameraFile.createNewFile();
                            } catch (IOException e) {
                                LogUtil.e(TAG, e.getMessage());
                                e.printStackTrace();
                                // A file that can't be created leaves the switch without starting
                                // the camera.
                                break;
                            }
                        }
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                        // 指定照片保存路径，该临时文件每次拍照后都会被替换
                        startActivityForResult(intent, AppConstants.CAMERA_RESULT);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else{
                       handRequest.ShowToast(getString(R.string.upload_photo_str));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handRequest.ShowToast(getString(R.string.cant_insert_album));
                    break;
                }
                break;

            // 选取照片或点击预览图片添加照片
            case R.id.ibtnFile:
                // Off WiFi the toast only warns; picking still goes ahead.
                if (!NetworkUtil.isWifi(this)) {
                    Toast.makeText(this, R.string.send_post_no_wifi, Toast.LENGTH_SHORT).show();
                }
                int tag = 0;
                if (mFile.size() < 5) {
                    try {
                        // A tag that can't be parsed leaves 0, which opens the chooser; a non-zero
                        // tag opens the preview.
                        tag = Integer.parseInt(igbtnFile.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (tag == 0) {
                        imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
                        Intent choosePictureIntent = new Intent(this, ChooseImageActivity.class);
                        startActivityForResult(choosePictureIntent, AppConstants.PIC_RESULT);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        showPic();
                    }
                }else{
                    handRequest.ShowToast(getString(R.string.upload_photo_str));
                }

                break;

            // 显示表情
            case R.id.ibtnFace:
                imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
                mInputView.setVisibility(View.VISIBLE);
                break;

            case R.id.ibtnKeyboard:
                mInputView.setVisibility(View.GONE);
                imm.showSoftInput(edtInput, 0);
                edtInput.requestFocus();
                edtInput.setFocusable(true);
                break;

            case R.id.tvfinish:
                imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
                mInputView.setVisibility(View.GONE);
                break;

            case R.id.post_title_right_textBtn:
                // The body is captured before the uploads start. saveBlog also stores it as the
                // draft, and its result does not stop the send.
                message = edtInput.getText().toString();
                saveBlog();
                handRequest.isShowProgress = true;
                // With pictures waiting, the thread request is sent only from RequestCallBack
                // after the last upload.
                if (mFile.size() > 0) {
                    uploadFile();
                } else {
                    sendNewBlog(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
        // 被调用的是拍照（相机）程序
            case AppConstants.CAMERA_RESULT:

                try {
                    // cameraFile is not in the saved state, so after recreation it is null and is
                    // rebuilt from the same fixed path.
                    if (cameraFile == null) {
                        cameraFile = new File(AppConstants.TEMP_FILE, AppConstants.TEMP_CAMERA_PIC_NAME + AppConstants.TEMP_PIC_EXIT);
                    }
                    FileInputStream fis = new FileInputStream(cameraFile);
                    try {
                        // resultCode is not consulted. A non-empty file is what marks a taken
                        // photo, and any exception is only logged.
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

            // 被调用的是照片选择程序
            case AppConstants.PIC_RESULT:
                // Cancelling the chooser can return no intent, which ends here.
                if (intent == null) {
                    break;
                }
                imageFileUri = intent.getData();
                picPath = Utility.getPicPathFromUri(imageFileUri, this);

                if (picPath != null && !picPath.equals("")) {
                    enablePicture();
                }
                break;
            case 4:
                // 是否移除了图片
                boolean deleted = intent.getBooleanExtra("deleted", false);
                if (deleted) {
                    deletePicture();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动图片上传
     */
    private void enablePicture() {
        igbtnFile.setTag(0);
        // f keeps the original path. The preview below is decoded from it even after picPath
        // switches to a temp copy.
        File f = new File(picPath);

        boolean uploadType = PreferencesDB.getInstance(PostBlogActivity.this).getUploadPicType("upload_pic_type");
        boolean isOriginal = PreferencesDB.getInstance(PostBlogActivity.this).getUploadPicOriginal("upload_pic_original");
        bitmap = BitmapFactory.decodeFile(picPath);
        // Unless either preference is set, the picture is re-saved through imgloader into the temp
        // folder, and that copy is what gets uploaded. When the base name already exists there, a
        // suffix from 1000 to 9999 (Math.random()*9000+1000, truncated) is appended.
        if (!isOriginal && !uploadType) {
            String defaultName = AppConstants.TEMP_PIC_NAME;
            File file = new File(AppConstants.TEMP_FILE + "/" + defaultName + AppConstants.TEMP_PIC_EXIT);
            if (file.exists()) {
                int random = (int) (Math.random() * 9000 + 1000);
                defaultName = defaultName + random;
            }
            picPath = AppConstants.TEMP_FILE + "/" + defaultName + AppConstants.TEMP_PIC_EXIT;

            imgloader.saveBitmap(AppConstants.TEMP_FILE + "/", defaultName + AppConstants.TEMP_PIC_EXIT, bitmap);
        }
        // Registered under the path that will actually be uploaded.
        mFile.put(picPath, picPath);

        bitmap = imgloader.decodeFile(f, 1);

        // The path and the preview go to the emote panel bound to edtInput; the text watcher and
        // saveBlog look for this same path inside the body.
        mInputView.setBitmapText(picPath, bitmap);
    }

    /**
     * 禁止使用图片上传
     */
    private void disablePicture() {
        // Puts the file button back in chooser mode.
        igbtnFile.setTag(0);
        igbtnFile.setBackgroundResource(R.drawable.btn_file_selector);
    }

    /**
     * Clears only picPath and the button state; mFile is left as it is.
     */
    public void deletePicture() {

        picPath = "";
        disablePicture();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听返回
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // A back press with text shows the save dialog and is consumed, so onKeyDown never
            // sees it. With an empty body the press passes on, and onKeyDown leaves without
            // touching the stored draft.
            if (!TextUtils.isEmpty(edtInput.getText())) {
                if (selectDia != null) {
                    selectDia.SaveTextDialog().show();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 保存帖子
     * 
     * @return
     */
    public int saveBlog() {
        // Returns 0 when stored, -1 when no forum name is shown, and -2 when the insert reports
        // -1.
        int saveFlag = 0;
        if (TextUtils.isEmpty(mModelSelTV.getText())) {
            saveFlag = -1;
        } else {
            String picPathStr = "";
            String content = edtInput.getText().toString();
            // Example: body "hi\n/tmp/a.jpg" with that one picture gives img_uri "/tmp/a.jpg," and
            // content "hi". Every newline is removed whenever any picture exists.
            if (mFile.size() > 0) {
                for (Map.Entry<String, String> entry : mFile.entrySet()) {
                    picPathStr += entry.getValue() + ",";
                    content = content.replace(entry.getValue(), "");
                }
                content = content.replace("\n", "");
            }
            // The "fid" column is always "1", the same value as SAVE_EDITE_CONTENT. The forum id
            // itself goes under "f_name", which getBeforeData reads back into fid.
            mapBg.put("fid", "1");
            mapBg.put("f_name", fid);
            mapBg.put("title", edtTitle.getText().toString());
            mapBg.put("m_name", m_name);
            mapBg.put("img_uri", picPathStr);
            mapBg.put("content", content);
            long code = dbHand.insertComment(mapBg);
            if (code == -1) {
                saveFlag = -2;
            }
        }
        return saveFlag;
    }

    /**
     * 读取SQLite中保存的草稿
     */
    public void getBeforeData() {
        String title;
        String picPathStr;
        String content;
        try {
            // Replaces mapBg with the stored draft. Any exception is printed, and the fields not
            // yet filled stay as they were.
            mapBg = dbHand.getBeforeBlog(SAVE_EDITE_CONTENT);
            fid = mapBg.get("f_name");
            title = mapBg.get("title");
            m_name = mapBg.get("m_name");
            picPathStr = mapBg.get("img_uri");
            content = mapBg.get("content");

            // 显示图片于表情上
            if (!TextUtils.isEmpty(content)) {
                edtInput.setText(content);
                Utils.getUtils().addLinks("", edtInput);
                // 设置光标顺序
                edtInput.setSelection(edtInput.getText().toString().length());
            }

            if (!TextUtils.isEmpty(picPathStr)) {
                // img_uri is the comma-joined list saveBlog writes, and split drops the trailing
                // empty piece. Each path is re-added through enablePicture, which may copy it
                // again into the temp folder.
                String[] groupPath = picPathStr.split(",");
                for (int i = 0; i < groupPath.length; i++) {
                    picPath = groupPath[i];
                    if (!TextUtils.isEmpty(picPath)) {
                        enablePicture();
                    }

                }
            }

            if (!TextUtils.isEmpty(title)) {
                edtTitle.setText(title);
                // 设置光标顺序
                edtTitle.setSelection(edtTitle.getText().toString().length());
            }

            if (!TextUtils.isEmpty(m_name))
                mModelSelTV.setText(m_name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last decoded bitmap is held here, so only that one is recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached only when dispatchKeyEvent lets the back press through, that is, with an empty
        // body.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NearMeStatistics.onResume(PostBlogActivity.this);
        // Resets the original-size flag each time the screen resumes, so enablePicture makes temp
        // copies unless the upload-type preference is set.
        PreferencesDB.getInstance(PostBlogActivity.this).uploadPicOriginal(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NearMeStatistics.onPause(PostBlogActivity.this);
    }

    /**
     * Maps picker positions back to a forum through parentModels and childModels, the same lists
     * the popup was given. The forum's phone_type decides whether the second level opens.
     */
    ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, final int groupPos, final int childPos, long id) {
            if (PopupWindowManager.mChooseModeWindow != null) {
                ChildModelInfoBean childBean = childModels.get(parentModels.get(groupPos).getFid()).get(childPos);
                String phoneType = childBean.getPhone_type();
                performChildClick(phoneType, childBean, groupPos, childPos);

                PopupWindowManager.mChooseModeWindow.dismiss();
            }
            return false;
        }

    };

    /**
     * Applies a first-level pick: shows the name, sets fid and clears any earlier thread type. For
     * phone type "1" it also shows the second-level row and builds its lists; the positions are
     * passed on but not used for lookup.
     */
    private void performChildClick(String phoneType, ChildModelInfoBean childBean, final int groupPos, final int childPos) {
        m_name = childBean.getName();
        mModelSelTV.setText(m_name);

        mSecondLevelTv.setText(null);
        typeId = null;
        fid = childBean.getFid();
        if ("1".equals(phoneType)) {
            mSecondLevelLayout.setVisibility(View.VISIBLE);
            initSubCategoryOfThisBean(childBean, groupPos, childPos);
        } else {
            mSecondLevelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化二级子目录下的子目录
     * 
     * @param b
     * @param childPos
     */
    private void initSubCategoryOfThisBean(ChildModelInfoBean b, int groupPos, int childPos) {
        secondParentModels = new ArrayList<ChildModelInfoBean>();
        secondChildModels = new HashMap<String, List<ChildModelInfoBean>>();
        // Found by the forum's fid: the picker's positions skip groups and forums that tabs holds.
        ArrayList<ForumsSubBean> subs = null;
        for (ForumNavBean nav : tabs) {
            if (nav.getForums() != null) {
                for (ForumSquareNavBean square : nav.getForums()) {
                    // There is no break, so the last forum with a matching fid wins.
                    if (b.getFid().equals(square.getFid())) {
                        subs = square.getSub();
                    }
                }
            }
        }
        if (subs != null) {

            // Each sub forum becomes a second-level group and its thread types the children, with
            // the type id stored in the fid slot; subs without types get no entry.
            for (ForumsSubBean sub : subs) {
                ChildModelInfoBean secondParent = new ChildModelInfoBean();
                secondParent.setFid(sub.getFid());
                secondParent.setName(sub.getName());
                secondParentModels.add(secondParent);
                ArrayList<ThreadType> types = sub.getTypes();
                if (types != null) {
                    ArrayList<ChildModelInfoBean> secondChildList = new ArrayList<ChildModelInfoBean>();
                    for (ThreadType type : types) {
                        ChildModelInfoBean secondChild = new ChildModelInfoBean();
                        secondChild.setFid(type.getId());
                        secondChild.setName(type.getName());
                        secondChildList.add(secondChild);
                    }
                    secondChildModels.put(sub.getFid(), secondChildList);
                }
            }
        }
    }

    /**
     * A second-level pick posts to the sub forum's fid and sends the chosen type id as typeid;
     * m_name then holds the type name.
     */
    ExpandableListView.OnChildClickListener secondChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (PopupWindowManager.mChooseModeWindow != null) {
                String secondFid = secondParentModels.get(groupPosition).getFid();
                ChildModelInfoBean childBean = secondChildModels.get(secondFid).get(childPosition);
                m_name = childBean.getName();
                mSecondLevelTv.setText(m_name);
                fid = secondFid;
                typeId = childBean.getFid();

                PopupWindowManager.mChooseModeWindow.dismiss();
            }
            return false;
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The picker window is held statically by PopupWindowManager, so it is dismissed and
        // cleared on every finish; both click listeners test that field before acting.
        if (PopupWindowManager.mChooseModeWindow != null) {
            PopupWindowManager.mChooseModeWindow.dismiss();
            PopupWindowManager.mChooseModeWindow = null;
        }
    }
}
