/*
 * Background service that publishes a new thread (post type 0) or a feedback entry (any other
 * type) with attachments. onStartCommand reads the type, the file paths, the picture paths and the
 * post fields from the intent, then issues one upload request per path. Each successful upload
 * reply removes its path from its list and records an attachment id or tag. Once both lists are
 * empty, the post is submitted with msgId 9. A failed upload, any request error or the submit
 * reply stops the service, and user-facing messages are posted to the main thread.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.coloros.bbs.R;
import com.coloros.bbs.storage.AppSettings;
import com.coloros.bbs.storage.DraftStore;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.config.AppPaths;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.response.ApiResponse;
import com.coloros.bbs.modules.model.response.PostResultData;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the pictures and files of a post or feedback,
 * then submits the post or feedback.
 */

public class PostUploadService extends Service implements ErrorCallback {
    /**
     * Picture paths still waiting for a successful upload. Entries are removed on success, so an
     * empty list means all are done.
     */
    private ArrayList<String> pictureList = null;
    private ArrayList<String> fileList = null;
    /**
     * Feedback picture ids, kept at the same index as their picture in the original list.
     */
    private ArrayList<String> imageAttachIds;
    /**
     * Ids of successfully uploaded files, in the order the replies arrived.
     */
    private ArrayList<String> logAttachIds;
    /**
     * Shared base fields for post-type uploads, built lazily. Each request gets a copy, because
     * filePath is overwritten for every item.
     */
    private Map<String, String> uploadParams = null;
    /**
     * Fields of the post itself, taken from the intent. Upload callbacks add to them (attach tags,
     * attachnew keys) before submitPost sends them.
     */
    private Map<String, String> postParams = null;
    private String memberUid = "";
    private String authKey = "";
    private RequestManager requestClient;
    private Handler mainHandler;
    private int postType;
    private String fid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        requestClient = new RequestManager(this, this);
        mainHandler = new Handler(Looper.getMainLooper());
        AppSettings appSettings = AppSettings.getInstance(this);
        memberUid = appSettings.getString("member_uid");
        // uid and auth key are read once per service instance and used as "uid" and "hash" in
        // post-type upload params.
        authKey = appSettings.getSecureString("auth_key");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_NOT_STICKY: after the process is killed, the system doesn't recreate the service
        // unless new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Reads the post type, the upload lists and the post parameters from the intent
     */
    private void handleCommand(Intent intent) {
        // Each start command replaces these fields, as well as post_params and fid below.
        postType = intent.getIntExtra("post_type", 0);
        fileList = intent.getStringArrayListExtra("file_list");
        pictureList = intent.getStringArrayListExtra("picture_list");
        postParams = (Map<String, String>) intent.getSerializableExtra("post_params");
        // post_params must be in the intent. Its fid goes into the upload params and picks the
        // draft deleted after publishing.
        fid = postParams.get("fid");
        Logger.info("COLORBBS_PostUploadService", "handleCommand -- mPostType = " + postType + ", mFid = " + fid);
        startUploads();
    }

    /**
     * Files, photos are uploaded according to the contents of the passing list object,
     * If there is no photo or attachment, report directly
     */
    private void startUploads() {
        // Both kinds of upload may be started. Submitting here happens only when neither list has
        // items, for example a text-only post.
        boolean shouldSubmit = true;
        if (fileList != null && fileList.size() > 0) {
            shouldSubmit = false;
            uploadFiles();
        }
        if (pictureList != null && pictureList.size() > 0) {
            shouldSubmit = false;
            uploadPictures();
        }
        if (shouldSubmit) {
            submitPost();
        }
    }

    /** Both lists are empty (or absent): every file and picture has been uploaded. */
    private boolean uploadsFinished() {
        return (fileList == null || fileList.isEmpty()) && (pictureList == null || pictureList.isEmpty());
    }

    /**
     * Report information based on types
     */
    private void submitPost() {
        String api;
        // Type 0 goes to the new-thread endpoint; every other type goes to the feedback endpoint.
        if (postType == 0) {
            api = ApiUrls.NEW_THREAD_URL;
            // Files join the thread by their attachnew keys, as its pictures do.
            if (logAttachIds != null) {
                for (String attachId : logAttachIds) {
                    postParams.put("attachnew[" + attachId + "][decription]", "");
                }
            }
        } else {
            api = ApiUrls.FEEDBACK_URL;
            // Feedback sends ids as joined strings: images under one key, logs under another.
            if (imageAttachIds != null && imageAttachIds.size() > 0) {
                String images = DisplayUtils.joinIds(imageAttachIds);
                postParams.put("bug_img_attachnew", images);
            }
            if (logAttachIds != null && logAttachIds.size() > 0) {
                String files = DisplayUtils.joinIds(logAttachIds);
                postParams.put("bug_log_attachnew", files);
            }

        }
        // message and subject are formatted just before sending, after picture uploads have put
        // their attach tags into message.
        String msg = DisplayUtils.formatContent(postParams.get("message"));
        postParams.put("message", msg);

        String subject = DisplayUtils.formatContent(postParams.get("subject"));
        postParams.put("subject", subject);
        // postType is passed as the tag. The case 9 handler reads the tag as this value, and 1
        // selects the feedback draft.
        requestClient.postWithTag(api,9, new HashMap<>(postParams),Integer.valueOf(postType));
    }

    /**
     * According to the type of upload file information
     */
    private void uploadFiles() {
        int fileSize;
        // Post files use the shared params with fid, uid and hash; feedback logs send only
        // filePath.
        if (postType == 0) {// upload file for TYPE_POST
            if (uploadParams == null) {
                initUploadParams();
            }
            fileSize = fileList.size();
            Logger.info("COLORBBS_PostUploadService", "uploadFiles -- for TYPE_POST, fileSize = " + fileSize);
            for (int i = 0; i < fileSize; i++) {
                uploadParams.put("filePath", fileList.get(i));
                // For msgId 11 the path string itself is the callback tag.
                requestClient.upload(ApiUrls.UPLOAD_URL, 11, new HashMap<>(uploadParams), fileList.get(i), "upload_request_tag");
            }
        } else {// upload log for TYPE_FEEDBACK
            fileSize = fileList.size();
            Logger.info("COLORBBS_PostUploadService", "uploadFiles -- for TYPE_FEEDBACK, fileSize = " + fileSize);
            for (int i = 0; i < fileSize; i++) {
                // Feedback uploads get a fresh map per item, so nothing carries over between
                // requests.
                Map<String, String> paramsFile = new HashMap<>(1);
                paramsFile.put("filePath", fileList.get(i));
                requestClient.upload(ApiUrls.FEEDBACK_UPLOAD_URL, 11,paramsFile, fileList.get(i), "upload_request_tag");
            }
        }
    }

    /**
     * The image information is uploaded according to the incoming type.
     */
    private void uploadPictures() {
        int picturesSize;
        PictureUploadTask uploadTask;
        if (postType == 0) {// upload pictures for TYPE_POST
            if (this.uploadParams == null) {
                initUploadParams();
            }
            // type=image is set only after uploadFiles has already copied the shared map for each
            // file, so file requests never carry it.
            uploadParams.put("type", "image");
            picturesSize = pictureList.size();
            Logger.info("COLORBBS_PostUploadService", "uploadPictures -- for TYPE_POST, pictureSize = " + picturesSize);
            for (int i = 0; i < picturesSize; i++) {
                String path = pictureList.get(i);
                uploadParams.put("filePath", path);
                // The task carries the path, the type and the list position, so the reply handler
                // can edit the message text and fill the right id slot.
                uploadTask = new PictureUploadTask(path, postType, i);
                requestClient.upload(ApiUrls.UPLOAD_URL,12, new HashMap<>(uploadParams), uploadTask, "upload_request_tag");
            }
        } else {// upload pictures for TYPE_FEEDBACK
            picturesSize = pictureList.size();
            Logger.info("COLORBBS_PostUploadService", "uploadPictures -- for TYPE_FEEDBACK, pictureSize = " + picturesSize);
            for (int i = 0; i < picturesSize; i++) {
                String path = pictureList.get(i);
                Map<String, String> picParams = new HashMap<>(1);
                picParams.put("filePath", path);
                uploadTask = new PictureUploadTask(path, postType, i);
                requestClient.upload(ApiUrls.FEEDBACK_UPLOAD_URL, 12, picParams, uploadTask, "upload_request_tag");
            }
        }
    }

    /**
     * Upload the uid, hash,fid information required in the information
     */
    private void initUploadParams() {
        // Built once and reused by both file and picture uploads of a post.
        uploadParams = new HashMap<>();
        uploadParams.put("fid", fid);
        uploadParams.put("uid", memberUid);
        uploadParams.put("hash", authKey);
    }

    /**
     * asynchronous display message
     */
    private void postMessage(String message) {
        // Without a handler the message is dropped. Otherwise a MessageRunnable runs on the main
        // looper, whatever thread the callback came from.
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new MessageRunnable(this, message));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse response, Object tag, int msgId, boolean isFromCache) {
        // Every reply, upload or submit, is read as ApiResponse.
        ApiResponse apiResponse = (ApiResponse) response;
        PostResultData resultData = apiResponse.getData();
        // A reply without data is reported as an error and stops the service.
        if (resultData == null) {
            Logger.info("COLORBBS_PostUploadService", "requestCallBack -- responseData is null!");
            // Example: msgId 9 gives the publish-failed text, while 11 or 12 give the photo-upload
            // error, file uploads included.
            postMessage(getString(msgId == 9 ? R.string.post_publish_failed : R.string.upload_photo_error));
            stopSelf();
            return;
        }
        switch (msgId) {
            case 9:
                String tid = apiResponse.getData().getTid();

                // The literal string "null" counts as no tid.
                if (!TextUtils.isEmpty(tid) && !"null".equals(tid)) {// post success
                    AppSettings setting = AppSettings.getInstance(this);
                    // The stored thread count is read, raised by one and stored, so "12" becomes
                    // "13".
                    String totalPostsNum = setting.getUserValue("threads");
                    int numInt = Integer.parseInt(totalPostsNum) + 1;
                    setting.putString("threads", numInt + "");

                    postMessage(getString(R.string.post_publish_success));
                    // The tag is postType: 1 deletes the feedback draft, and any other value
                    // deletes the post draft.
                    if ((int) tag == 1) {
                        DraftStore.getInstance(this).deleteFeedbackDraft(fid);
                    } else {
                        DraftStore.getInstance(this).deletePostDraft(fid);
                    }
                } else {
                    Logger.info("COLORBBS_PostUploadService", "requestCallBack -- message = " + apiResponse.getMessage());
                    postMessage(apiResponse.getMessage());
                }
                // The service stops after the submit reply either way.
                stopSelf();
                break;
            case 11:
                // For files the tag is the path itself, used to remove the entry from fileList.
                String oldPath = (String) tag;
                String attachId = resultData.getAttachid();
                // An upload counts as successful only if attachid is a positive number. Submitting
                // starts once the last outstanding upload of either kind succeeds.
                if (!TextUtils.isEmpty(attachId) && Integer.parseInt(attachId) > 0) {// upload success
                    fileList.remove(oldPath);
                    if (logAttachIds == null) {
                        logAttachIds = new ArrayList<>();
                    }
                    logAttachIds.add(attachId);

                    if (uploadsFinished()) {
                        submitPost();
                    }
                } else {
                    Logger.error("COLORBBS_PostUploadService", "requestCallBack -- upload file failed, error attachid = " + attachId);
                    postMessage(apiResponse.getMessage());
                    stopSelf();
                }
                break;
            case 12:
                PictureUploadTask pictureTask = (PictureUploadTask) tag;
                String path;
                // Type 1 reads attachid; other types take the branch that reads code.
                if (pictureTask.type == 1) {
                    String attachid = resultData.getAttachid();
                    if (!TextUtils.isEmpty(attachid) && Integer.parseInt(attachid) > 0) {// upload success
                        if (imageAttachIds == null) {
                            // The first success copies the whole path list, so every index has a
                            // slot. Each success overwrites its own slot, which keeps the ids in
                            // picture order whatever the reply order.
                            imageAttachIds = new ArrayList<>(pictureList);
                        }
                        imageAttachIds.set(pictureTask.index, attachid);
                        pictureList.remove(pictureTask.path);

                        path = pictureTask.path;
                        // Only pictures under the temp directory are deleted after upload.
                        if (path.contains(AppPaths.TEMP_DIR)) {
                            DisplayUtils.deleteFile(path);
                        }
                        if (uploadsFinished()) {
                            submitPost();
                        }
                    } else {
                        Logger.error("COLORBBS_PostUploadService", "requestCallBack -- upload picture for FEEDBACK failed, error attachid = " + attachid);
                        postMessage(getString(R.string.upload_photo_error));
                        stopSelf();
                    }
                } else {// TYPE_POST
                    // Post picture uploads report success through code rather than attachid.
                    String responseCode = resultData.getCode();
                    if (!TextUtils.isEmpty(responseCode) && Integer.parseInt(responseCode) > 0) {// upload success
                        path = pictureTask.path;
                        if (path.contains(AppPaths.TEMP_DIR)) {
                            DisplayUtils.deleteFile(path);
                        }
                        // Example: code 57 turns the picture's path inside message into
                        // "[attach]57[/attach]" and adds the key "attachnew[57][decription]" with
                        // an empty value.
                        String aid = "[attach]" + responseCode + "[/attach]";
                        String message = postParams.get("message");
                        // String.replace swaps every occurrence of the path in the message.
                        message = message.replace(path, aid);
                        postParams.put("message", message);
                        String attachDesc = "attachnew[" + responseCode + "][decription]";
                        postParams.put(attachDesc, "");

                        pictureList.remove(path);
                        if (uploadsFinished()) {// upload success, report
                            submitPost();
                        }
                    } else {
                        Logger.error("COLORBBS_PostUploadService", "requestCallBack -- upload picture for POST failed, error responseCode = " + responseCode);
                        postMessage(requestClient.getErrorMessage(resultData.getCode(),this));
                        stopSelf();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int errorCode, int msgId, String errorContent, Object tag) {
        Logger.info("COLORBBS_PostUploadService", "requestError -- errorFlag = " + errorCode + ", msgId = " + msgId);
        switch (msgId) {
            case 9:
                postMessage(TextUtils.isEmpty(errorContent) ? getString(R.string.post_publish_failed) : errorContent);
                break;
            case 11:
            case 12:
                // For errorCode -12 the message names the file: the text after the last slash, so
                // "/sdcard/a/b.jpg" gives "b.jpg".
                if (errorCode == -12) {
                    // picture uploads carry a PictureUploadTask, file uploads the path itself
                    String oldPath = tag instanceof PictureUploadTask
                            ? ((PictureUploadTask) tag).path : (String) tag;
                    String fileName = oldPath.substring(oldPath.lastIndexOf("/") + 1);
                    errorContent = String.format(getString(R.string.upload_pic_tips11), fileName);
                } else if (TextUtils.isEmpty(errorContent)) {
                    errorContent = getString(R.string.post_publish_failed);
                }
                postMessage(errorContent);
                break;
            default:
                break;
        }
        // Every request error stops the service, after its message has been posted.
        stopSelf();
    }

    /**
     * Tag for picture uploads: the path to remove and replace, the type that picks the success
     * rule, and the index of the id slot.
     */
    private class PictureUploadTask {
        public String path;
        public int type;
        public int index;

        public PictureUploadTask(String path, int type, int index) {
            this.path = path;
            this.type = type;
            this.index = index;
        }
    }
}
