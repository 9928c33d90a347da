/*
 * Lets a user compose a bug-feedback post, keep it as a draft and hand it to an upload service. On
 * creation the activity loads contact numbers from app settings and the stored draft for the "fid"
 * extra. It then requests the option lists (87) and phone models (88); once models arrive it
 * requests ROM versions (89), and each list fills a dialog preference and makes it selectable.
 * Restored display texts are matched against the arriving options to choose each selected value,
 * so restoring must come before the requests. Picked pictures and files are kept in two path lists
 * that mirror the preview rows of their containers, with a cap of three each.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.support.v7.app.AlertDialog;

import com.calvofen.support.preference.ColorActivityDialogPreference;
import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity2;
import com.coloros.bbs.storage.AppSettings;
import com.coloros.bbs.storage.DraftStore;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.config.AppPaths;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.view.ProgressView;
import com.coloros.bbs.common.view.ReloadView;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.entity.BugInitData;
import com.coloros.bbs.modules.model.entity.BugInitResponse;
import com.coloros.bbs.modules.model.entity.BugOption;
import com.coloros.bbs.modules.model.entity.PhoneModel;
import com.coloros.bbs.modules.model.entity.PhoneModelResponse;
import com.coloros.bbs.modules.model.entity.RomVersionResponse;
import com.coloros.bbs.modules.model.entity.VersionInfo;
import com.coloros.bbs.util.ActivityHelper;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;
import com.coloros.bbs.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布反馈界面
 */
public class PostFeedbackActivity extends BaseActivity2 implements View.OnClickListener, ErrorCallback, ReloadView.OnReloadListener {

    private static final String TAG = "PostFeedbackActivity";
    //初始化信息、机型、Rom版本
    private ColorActivityDialogPreference feedbackTypePref, bugFrequencyPref, bugLevelPref;

    /**
     * Phone model and ROM version choices; their entries come only from the responses to requests
     * 88 and 89, so both stay unselectable until those arrive.
     */
    ColorActivityDialogPreference phoneModelPref,romVersionPref;
    /* 反馈标题、描述、复现步骤、联系电话、联系QQ、补充说明 */
    private EditText subjectInput, descriptionInput, operationInput, phoneNumberInput, qqNumberInput, supplementInput;
    /**
     * Open the image and file pickers; each stops taking clicks and is greyed once its list holds
     * three paths.
     */
    TextView chooseImgButton, chooseFileButton;

    /**
     * Containers of attachment preview rows; the child at index i matches entry i of picturePaths
     * or filePaths, which the delete handlers rely on.
     */
    LinearLayout attachedImgList, attachedFileList;

    /**
     * Built with this activity as both arguments; responses to requests 87, 88 and 89 come back
     * through onRequestSuccess and onRequestError.
     */
    RequestManager requestManager;

    /**
     * Error and reload view for request 87; stays null until that request first fails.
     */
    private ProgressView progressView;
    /**
     * Draft storage looked up by the "fid" value; saveDraft writes the form to it and restoreDraft
     * reads it back.
     */
    DraftStore draftStore;

    /**
     * Local paths of attached pictures in the order their previews were added; passed to the
     * upload service and joined into the draft.
     */
    ArrayList<String> picturePaths = new ArrayList<>();
    ArrayList<String> filePaths = new ArrayList<>();

    /**
     * Value of the "fid" extra, null when the extra is absent; used as the draft key and sent as
     * the "fid" parameter.
     */
    String feedbackId;

    /**
     * Set by any preference change or attachment deletion; lets hasUnsavedContent catch edits that
     * leave the text fields empty.
     */
    boolean modified = false;

    /**
     * Model value sent as the tag of request 89; the response is applied only while the model
     * preference still returns this same object.
     */
    String selectedPhoneModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feedback);
        addPreferencesFromResource(R.xml.post_feedback_activity_preferences);
        // Views must exist before restoreDraft writes into them and before the request callbacks
        // fill the preferences.
        initViews();
        feedbackId = getIntent().getStringExtra("fid");
        Logger.log(TAG, "onCreate -- mFid = " + feedbackId);
        requestManager = new RequestManager(this, this);
        draftStore = DraftStore.getInstance(getApplicationContext());

        File file = new File(AppPaths.FEEDBACK_DIR);
        if (!file.exists()) {
            file.mkdir();
        }

        // Runs before requestInitData so the restored status texts are already in place when the
        // option callbacks look for a matching name.
        restoreDraft();
        requestInitData();
    }

    /**
     * Looks up the five dialog preferences by their key strings and makes each unselectable until
     * its options arrive; all share one change listener that sets modified.
     */
    private void initViews() {
        feedbackTypePref = (ColorActivityDialogPreference) findPreference(getResources().getString(R.string.feedback_type));
        feedbackTypePref.setSelectable(false);
        feedbackTypePref.setOnPreferenceChangeListener(preferenceChangeListener);

        phoneModelPref = (ColorActivityDialogPreference) findPreference(getResources().getString(R.string.bug_phone_model));
        phoneModelPref.setSelectable(false);
        phoneModelPref.setOnPreferenceChangeListener(preferenceChangeListener);

        romVersionPref = (ColorActivityDialogPreference) findPreference(getResources().getString(R.string.bug_rom_version));
        romVersionPref.setSelectable(false);
        romVersionPref.setOnPreferenceChangeListener(preferenceChangeListener);

        bugFrequencyPref = (ColorActivityDialogPreference) findPreference(getResources().getString(R.string.bug_frequency));
        bugFrequencyPref.setSelectable(false);
        bugFrequencyPref.setOnPreferenceChangeListener(preferenceChangeListener);

        bugLevelPref = (ColorActivityDialogPreference) findPreference(getResources().getString(R.string.bug_level));
        bugLevelPref.setSelectable(false);
        bugLevelPref.setOnPreferenceChangeListener(preferenceChangeListener);

        subjectInput = (EditText) findViewById(R.id.feedback_subject);

        descriptionInput = (EditText) findViewById(R.id.feedback_description);

        operationInput = (EditText) findViewById(R.id.feedback_operation);

        phoneNumberInput = (EditText) findViewById(R.id.phone_number);

        qqNumberInput = (EditText) findViewById(R.id.qq_number);
        supplementInput = (EditText) findViewById(R.id.supplement);

        chooseImgButton = (TextView) findViewById(R.id.choose_img_btn);
        attachedImgList = (LinearLayout) findViewById(R.id.attached_img_list_view);
        chooseImgButton.setOnClickListener(this);
        chooseFileButton = (TextView) findViewById(R.id.choose_file_btn);
        attachedFileList = (LinearLayout) findViewById(R.id.attached_file_list_view);
        chooseFileButton.setOnClickListener(this);
    }

    /**
     * Fills the form from app settings and the stored draft, returning true only when the draft
     * map is non-empty. Contact numbers are loaded first so a draft's own non-empty numbers
     * replace them.
     */
    private boolean restoreDraft() {
        boolean hasReservedData = false;

        restorePhoneAndQq();

        Map<String, String> dataMap = draftStore.getDraft(feedbackId);
        if (dataMap.isEmpty()) {
            Logger.log(TAG, "recoverViewsDataFromSavedDb -- dataMap is null, no reserved data");
            return hasReservedData;
        } else {
            hasReservedData = true;
        }

        // Only display texts are restored here; the preferences have no entries yet, so their
        // values are set later by the init methods when a listed name matches.
        restorePref(dataMap, "feedback_type", feedbackTypePref);
        restorePref(dataMap, "phone_type", phoneModelPref);
        restorePref(dataMap, "rom_version", romVersionPref);
        restorePref(dataMap, "bug_frequency", bugFrequencyPref);
        restorePref(dataMap, "bug_level", bugLevelPref);

        restoreText(dataMap, "title", subjectInput);
        restoreText(dataMap, "content", descriptionInput);
        restoreText(dataMap, "feedback_operation", operationInput);
        restoreText(dataMap, "phone_number", phoneNumberInput);
        restoreText(dataMap, "qq_number", qqNumberInput);
        restoreText(dataMap, "feedback_supplement", supplementInput);
        // Lists are stored comma-joined with a trailing comma, e.g. "/a.jpg,/b.jpg,"; split drops
        // the trailing empty piece and gives two paths, while an empty stored value yields one
        // empty string that the loop skips.
        String feedbackPicList = dataMap.get("feedback_pic");
        String[] feedbackPicArray = feedbackPicList.split(",");
        Logger.log(TAG, "recoverViewsDataFromSavedDb -- picturePathStr = " + feedbackPicList +
                ", picture size = " + feedbackPicArray.length);
        for (int i = 0; i < feedbackPicArray.length; i++) {
            String picPath = feedbackPicArray[i];
            if (!TextUtils.isEmpty(picPath)) {
                // addPicture checks again that the file exists, so a picture deleted since the
                // draft was saved is dropped without notice.
                addPicture(picPath);
            }
        }

        String feedbackFileList = dataMap.get("feedback_files");
        String[] feedbackFilesArray = feedbackFileList.split(",");
        Logger.log(TAG, "recoverViewsDataFromSavedDb -- filePathStr = " + feedbackFileList +
                ", file size = " + feedbackFilesArray.length);
        for (int i = 0; i < feedbackFilesArray.length; i++) {
            String filePath = feedbackFilesArray[i];
            if (!TextUtils.isEmpty(filePath)) {
                // addFile repeats its type and size checks, so a restored file that now fails them
                // shows its toast again and is not attached.
                addFile(filePath);
            }
        }
        return hasReservedData;
    }

    /**
     * Sets only the shown text, never the value; a missing or empty entry leaves the preference as
     * it is.
     */
    private void restorePref(Map<String, String> dataMap, String key, ColorActivityDialogPreference pref) {
        String text = dataMap.get(key);
        if (!TextUtils.isEmpty(text)) {
            pref.setStatusText1(text);
        }
    }

    /**
     * A missing or empty value leaves the field untouched, so contact numbers loaded from settings
     * survive a draft that saved them empty.
     */
    private void restoreText(Map<String, String> dataMap, String key, EditText text) {
        String str = dataMap.get(key);
        if (!TextUtils.isEmpty(str)) {
            text.setText(str);
        }
    }

    /**
     * Sends the option request (87) and the phone-model request (88) with their ids and tags; the
     * ROM request (89) needs a chosen model and is sent from initPhoneModels. onReload calls this
     * too, so a reload sends both again.
     */
    private void requestInitData() {
        requestManager.request(ApiUrls.POST_BUG_INIT_URL, 87,
                "post_bug_init");

        // The device's Build.MODEL is appended as is as the phone query parameter.
        String phoneTypeUrl = ApiUrls.PHONE_TYPE_URL + "?phone=" + Build.MODEL;
        requestManager.request(phoneTypeUrl, 88,
                "post_bug_phone_type");
    }

    /**
     * Routes the two picker buttons registered in initViews; clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_img_btn:
                openImagePicker();
                break;
            case R.id.choose_file_btn:
                openFilePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.post_submit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like back: the save prompt appears only when hasUnsavedContent
                // finds something.
                if (hasUnsavedContent()) {
                    createSaveDialog().show();
                } else {
                    finish();
                }
                break;

            case R.id.send: {
                // The network is checked before validation, so with no connection the no-network
                // toast shows even when required fields are empty.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (validateInput()) {
                        submitFeedback();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.common_nonet), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same save prompt as the home button; the superclass back handling runs only when there is
     * nothing to lose.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedContent()) {
            createSaveDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Save prompt shared by home and back. The positive button writes the draft and then closes;
     * the negative one closes without writing the current edits; both finish the activity.
     */
    private Dialog createSaveDialog() {
        return new AlertDialog.Builder(this).setDialogType(2)
                .setTitle(R.string.post_blog_not_save)
                .setPositiveButton(R.string.post_blog_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveDraft();
                        finish();
                    }
                })
                .setNegativeButton(R.string.post_blog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .create();
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // The draft is written first, so the entered content stays in the draft store after the
        // hand-off.
        saveDraft();

        // Preferences send getValue (option numbers as strings, model and version names) while the
        // draft keeps display entries. Server keys differ from the fields: the supplement goes as
        // "message", the description as "bug_resume", the steps as "re_step" and the frequency as
        // "re_rate".
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", feedbackId);
        params.put("type", feedbackTypePref.getValue());
        params.put("subject", subjectInput.getText().toString());
        params.put("message", supplementInput.getText().toString());
        params.put("phone_type", phoneModelPref.getValue());
        params.put("bug_resume", descriptionInput.getText().toString());
        params.put("re_step", operationInput.getText().toString());
        params.put("bug_level", bugLevelPref.getValue());
        params.put("re_rate", bugFrequencyPref.getValue());
        params.put("rom", romVersionPref.getValue());
        // Contact numbers are optional and left out of the map entirely when empty.
        if (!TextUtils.isEmpty(phoneNumberInput.getText())) {
            params.put("mobile_number", phoneNumberInput.getText().toString());
        }
        if (!TextUtils.isEmpty(qqNumberInput.getText())) {
            params.put("qq_number", qqNumberInput.getText().toString());
        }

        // Hands the parameters and both path lists to PostUploadService with post_type 1; the
        // params HashMap travels as a Serializable extra.
        Intent intent = new Intent(this, PostUploadService.class);
        intent.putExtra("post_type", 1);
        intent.putStringArrayListExtra("picture_list", picturePaths);
        intent.putStringArrayListExtra("file_list", filePaths);
        intent.putExtra("post_params", (Serializable) params);
        startService(intent);

        picturePaths.clear();
        filePaths.clear();

        Toast.makeText(PostFeedbackActivity.this,
                getString(R.string.post_send_background),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Collects the whole form plus "fid" into one string map for the draft store; contact numbers
     * also go to app settings so later forms start with them.
     */
    final int saveDraft() {
        int result = 0; // 0代表成功, -2保存失败

        savePhoneAndQq();

        Map<String, String> data = new HashMap<String, String>();
        data.put("fid", feedbackId);

        // Preferences are stored by display entry, which is what restorePref shows and what the
        // init methods compare names against; a preference with no current entry is left out of
        // the map.
        putPref(data, "feedback_type", feedbackTypePref);
        putPref(data, "phone_type", phoneModelPref);
        putPref(data, "rom_version", romVersionPref);
        putPref(data, "bug_frequency", bugFrequencyPref);
        putPref(data, "bug_level", bugLevelPref);

        putText(data, "title", subjectInput);
        putText(data, "content", descriptionInput);
        putText(data, "feedback_operation", operationInput);
        putText(data, "phone_number", phoneNumberInput);
        putText(data, "qq_number", qqNumberInput);
        putText(data, "feedback_supplement", supplementInput);

        // Paths are joined with a trailing comma: ["/a.jpg", "/b.jpg"] becomes "/a.jpg,/b.jpg,".
        // The key is written in both branches, as "" for an empty list, so the saved map always
        // carries it.
        String feedbackPicList = "";
        if (picturePaths.size() > 0) {
            for (int i = 0; i < picturePaths.size(); i++) {
                feedbackPicList += picturePaths.get(i) + ",";
            }
            data.put("feedback_pic", feedbackPicList);
        } else {
            data.put("feedback_pic", feedbackPicList);
        }

        String feedbackFileList = "";
        if (filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                feedbackFileList += filePaths.get(i) + ",";
            }
            data.put("feedback_files", feedbackFileList);
        } else {
            data.put("feedback_files", feedbackFileList);
        }

        // A store result of -1 is the only value treated as failure.
        long locSaved = draftStore.saveDraft(data);

        if (locSaved == -1) {
            result = -2;
        }
        return result;
    }

    /**
     * Skips the key when the preference has no entry, so restoreDraft later leaves that
     * preference's text unchanged.
     */
    private void putPref(Map<String, String> map, String key, ColorActivityDialogPreference pref) {
        if (pref.getEntry() != null) {
            map.put(key, pref.getEntry().toString());
        }
    }

    private void putText(Map<String, String> map, String key, EditText text) {
        if (text.getText() != null) {
            map.put(key, text.getText().toString());
        }
    }

    /**
     * Only non-empty numbers are written, so clearing a field does not erase the stored number,
     * and restorePhoneAndQq fills it in again on the next form.
     */
    private void savePhoneAndQq() {
        AppSettings appSettings = AppSettings.getInstance(this);
        Editable phoneNumber = phoneNumberInput.getText();
        if (!TextUtils.isEmpty(phoneNumber)) {
            appSettings.putString("phone_number", phoneNumber.toString());
        }
        Editable qq = qqNumberInput.getText();
        if (!TextUtils.isEmpty(qq)) {
            appSettings.putString("qq_number", qq.toString());
        }
    }

    /**
     * Prefills the contact fields; runs before the draft is read so a draft's non-empty numbers
     * take precedence.
     */
    private void restorePhoneAndQq() {
        AppSettings appSettings = AppSettings.getInstance(this);
        String phoneNumber = appSettings.getString("phone_number");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberInput.setText(phoneNumber);
        }

        String qq = appSettings.getString("qq_number");
        if (!TextUtils.isEmpty(qq)) {
            qqNumberInput.setText(qq);
        }
    }

    /**
     * Checks title, description and steps in that order and shows a toast only for the first empty
     * one; phone, qq number and supplement are optional.
     */
    private boolean validateInput() {
        boolean validate = false;

        if (TextUtils.isEmpty(subjectInput.getText())) {
            Toast.makeText(this, R.string.buglist_bug_title_tips,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(descriptionInput.getText())) {
            Toast.makeText(this, R.string.buglist_bug_content_tips,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(operationInput.getText())) {
            Toast.makeText(this, R.string.buglist_bug_step_tips,
                    Toast.LENGTH_SHORT).show();
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * The supplement and contact fields are not counted, so contact numbers prefilled from
     * settings never trigger the save prompt on their own.
     */
    private boolean hasUnsavedContent() {
        return (modified
                || (!TextUtils.isEmpty(subjectInput.getText()))
                || !TextUtils.isEmpty(descriptionInput.getText())
                || !TextUtils.isEmpty(operationInput.getText())
                || filePaths.size() > 0
                || picturePaths.size() > 0);
    }

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to route the returned
     * Uri to the picture or file list.
     */
    private static final int REQUEST_IMAGE_PICKER = 0x01;
    private static final int REQUEST_FILE_PICKER = 0x02;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without a data Intent ends here; resultCode itself is not examined.
        if (data == null) {
            Logger.log(TAG, "onActivityResult -- data is null!");
            return;
        }

        switch (requestCode) {
            case REQUEST_IMAGE_PICKER: {
                Uri uri = data.getData();
                if (uri != null) {
                    // ActivityHelper turns the Uri into a file path; addPicture then drops an
                    // empty path or a file that does not exist.
                    String picPath = ActivityHelper.getPathFromUri(uri, this);
                    Logger.log(TAG, "onActivityResult -- picPath = " + picPath);
                    addPicture(picPath);
                }
                break;
            }
            case REQUEST_FILE_PICKER: {
                Uri uri = data.getData();
                if (uri != null) {
                    String filePath = ActivityHelper.getPathFromUri(uri, this);
                    Logger.log(TAG, "onActivityResult -- filePath = " + filePath);
                    addFile(filePath);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse baseResponse, Object tag, int requestId, boolean cache) {
        Logger.log(TAG, "requestCallBack -- msgId = " + requestId + ", msgObj = " + tag);
        switch (requestId) {
            // The progress view exists only if request 87 failed before; it is dismissed
            // before the null-data check so it also closes when no options arrive.
            case 87:
                if (progressView != null) {
                    progressView.dismiss();
                }
                // The cast relies on request id 87 always carrying a BugInitResponse.
                BugInitResponse infoResponse = (BugInitResponse) baseResponse;
                BugInitData data = infoResponse.getData();
                if (data == null) {
                    Logger.warn(TAG, "requestCallBack -- init data is null!");
                    return;
                }
                // Type, frequency and level each fill their own preference; an empty or null list
                // leaves that preference unselectable.
                initBugOptions(data.getType(), feedbackTypePref);
                initBugOptions(data.getFrequency(), bugFrequencyPref);
                initBugOptions(data.getLevel(), bugLevelPref);
                break;

            case 88:
                // A null or empty model list leaves both the model and ROM preferences
                // unselectable, since request 89 is sent only from initPhoneModels.
                PhoneModelResponse phoneModelResponse = (PhoneModelResponse) baseResponse;
                List<PhoneModel> phoneModelList = phoneModelResponse.getData();
                initPhoneModels(phoneModelList);
                break;

            case 89:
                // Reference comparison: the tag is the String object sent with request 89, so the
                // versions are applied only while the model preference still returns that same
                // object.
                if (tag == phoneModelPref.getValue()) {
                    RomVersionResponse romVersionResponse = (RomVersionResponse) baseResponse;
                    List<VersionInfo> romVersionList = romVersionResponse.getData();
                    initRomVersions(romVersionList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int errorCode, int requestId, String message, Object tag) {
        // Only failures of request 87 get a visible error view; failures of 88 and 89 are ignored
        // here and leave their preferences unselectable.
        switch (requestId) {
            case 87:
                // Created lazily on the first error of request 87 and reused for later ones; its
                // reload goes to onReload.
                if (progressView == null) {
                    progressView = ProgressView.create(this);
                }
                progressView.setProgress(errorCode);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts every change by returning true and marks the form modified, so leaving afterwards
     * brings up the save prompt.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    modified = true;
                    return true;
                }
            };

    /**
     * Fills an option preference from the server list, with names as entries and numeric values as
     * their string values. Example: [("Crash",1),("Lag",2)] with restored text "Lag" selects "2";
     * with no match it selects "1" and shows "Crash". Only after this does the preference become
     * selectable.
     */
    private void initBugOptions(List<BugOption> bugInfoList, ColorActivityDialogPreference preference) {

        if (bugInfoList == null || bugInfoList.size() == 0) {
            Logger.log(TAG, "initFeedbackInfoData -- bugInfoList is null!");
            return;
        }
        Logger.log(TAG, "initFeedbackInfoData -- begin");

        CharSequence statusText1 = preference.getStatusText1();
        String defaultValue = null;

        int typeLen = bugInfoList.size();
        String[] nameList = new String[typeLen];
        String[] valueList = new String[typeLen];

        for (int i = 0; i < typeLen; i++) {
            BugOption bugOption = bugInfoList.get(i);
            String name = bugOption.getName();
            int value = bugOption.getValue();

            nameList[i] = name;
            valueList[i] = String.valueOf(value);

            // Only the first name equal to the restored text counts.
            if (defaultValue == null && nameList[i].equals(statusText1)) {
                defaultValue = valueList[i];
            }
        }

        preference.setEntries(nameList);
        preference.setEntryValues(valueList);

        if (!TextUtils.isEmpty(defaultValue)) {
            preference.setValue(defaultValue);
            Logger.log(TAG, "initFeedbackInfoData -- defaultValue = " + defaultValue);
        } else {
            // With no match the first option is selected and its name shown, replacing any
            // restored text.
            preference.setValue(valueList[0]);
            preference.setStatusText1(nameList[0]);
        }

        CharSequence readyEntry = preference.getEntry();
        Logger.log(TAG, "initFeedbackInfoData -- dialog getEntry = " + readyEntry);

        preference.setSelectable(true);
    }

    /**
     * Entries and values are the same version strings, so findIndexOfValue can test a restored
     * status text directly; a null or empty list leaves the preference unselectable.
     */
    private void initRomVersions(List<VersionInfo> dataInfoList) {
        if (dataInfoList == null || dataInfoList.size() == 0) {
            Logger.warn(TAG, "initPhoneAndRomData -- data list is null!");
            return;
        }

        int arrayRomLen = dataInfoList.size();
        String[] versionArray = new String[arrayRomLen];
        for (int i = 0; i < arrayRomLen; i++) {
            versionArray[i] = dataInfoList.get(i).getVersion();
        }
        romVersionPref.setEntries(versionArray);
        romVersionPref.setEntryValues(versionArray);

        // A restored status text that names a listed version becomes the value; otherwise the
        // first version is chosen and shown.
        CharSequence statusText = romVersionPref.getStatusText1();
        if (!TextUtils.isEmpty(statusText) && romVersionPref.findIndexOfValue(statusText.toString()) >= 0) {
            String value = statusText.toString();
            romVersionPref.setValue(value);
            Logger.log(TAG, "initRomVersionData -- statusText = " + statusText +
                    ", value = " + value);
        } else {
            romVersionPref.setValue(versionArray[0]);
            romVersionPref.setStatusText1(versionArray[0]);
        }
        romVersionPref.setSelectable(true);
    }

    /**
     * Fills the model preference the same way as initRomVersions, then asks for the ROM versions
     * of the selected model, so every successful model response is followed by a new request 89.
     */
    private void initPhoneModels(final List<PhoneModel> modelList) {
        if (modelList == null || modelList.size() == 0) {
            Logger.warn(TAG, "initPhoneTypeData -- data list is null!");
            return;
        }

        int arrayLen = modelList.size();
        String[] modelArray = new String[arrayLen];
        for (int i = 0; i < arrayLen; i++) {
            modelArray[i] = modelList.get(i).getModel();
        }
        phoneModelPref.setEntries(modelArray);
        phoneModelPref.setEntryValues(modelArray);

        CharSequence statusText = phoneModelPref.getStatusText1();
        if (!TextUtils.isEmpty(statusText) && phoneModelPref.findIndexOfValue(statusText.toString()) >= 0) {
            phoneModelPref.setValue(statusText.toString());
        } else {
            phoneModelPref.setValue(modelArray[0]);
            phoneModelPref.setStatusText1(modelArray[0]);
        }
        phoneModelPref.setSelectable(true);

        // The selected model string is kept and passed as the request tag so onRequestSuccess can
        // tell whether the response still fits the preference.
        selectedPhoneModel = phoneModelPref.getValue();
        // The model value is appended as is after ROM_VERSION_URL, followed by the device's ROM
        // version from DisplayUtils.
        String url = ApiUrls.ROM_VERSION_URL + phoneModelPref.getValue() + "&romversion=" +
                DisplayUtils.getRomVersion();
        requestManager.request(url, 89,
                "post_bug_rom_version", selectedPhoneModel);
    }

    /**
     * Adds a preview only for a non-empty path to an existing file; the thumbnail is decoded
     * scaled by DisplayUtils and given rounded corners.
     */
    private void addPicture(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            File file = new File(picPath);
            if (file.exists()) {
                // 预览
                picturePaths.add(picPath);
                Bitmap thumbnail = DisplayUtils.decodeScaledBitmap(file, true, 200);
                thumbnail = DisplayUtils.roundCorners(thumbnail, 8.0F);
                attachedImgList.setVisibility(View.VISIBLE);
                attachedImgList.addView(createPictureView(thumbnail));
            }

            // The cap check runs on every non-empty path, so at exactly three pictures the button
            // stops taking clicks and is greyed.
            if (picturePaths.size() == 3) {
                chooseImgButton.setClickable(false);
                chooseImgButton.setTextColor(getResources().getColor(R.color.C15));
            }
        }
    }

    private View createPictureView(Bitmap bmp) {
        // Inflated without a parent, unlike file rows, which are inflated against their container.
        final View view = getLayoutInflater().inflate(R.layout.view_bugpost_picture_item, null);
        ImageView thumbnailView = (ImageView) view.findViewById(R.id.bugpost_picture_thumb);
        ImageView deleteView = (ImageView) view.findViewById(R.id.bugpost_picture_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modified = true;
                // The index must be read before removeView; it finds the matching path because
                // rows and paths are added in the same order. Example: deleting the middle of
                // three rows removes picturePaths[1].
                picturePaths.remove(attachedImgList.indexOfChild(view));
                // Dropping below the cap makes the picker clickable again.
                chooseImgButton.setClickable(true);
                attachedImgList.removeView(view);
            }
        });
        thumbnailView.setImageBitmap(bmp);
        return view;
    }

    /**
     * Accepts only .rar, .zip, .txt and .mp4 paths of existing files whose size is above 0 and
     * under 50 MB. Each rejection shows a toast except a missing file, which is only logged. The
     * suffix match is case-sensitive, so ".ZIP" is refused.
     */
    private void addFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // The type check looks only at the extension at the end of the path, so "a.txt"
            // passes and "/sdcard/txtdocs/a.jpg" does not.
            if (filePath.endsWith(".rar") ||
                    filePath.endsWith(".zip") ||
                    filePath.endsWith(".txt") ||
                    filePath.endsWith(".mp4")) {
                File file = new File(filePath);
                if (file.exists()) {
                    // getFileSizeMb also reports 0 when the file cannot be read, which lands in
                    // the file-error toast below.
                    float sizeMb = getFileSizeMb(file);
                    Logger.log(TAG, "showFilePreview -- fileSize = " + sizeMb);
                    // A size of 0 is reported as a file error.
                    if (sizeMb == 0) {
                        Toast.makeText(PostFeedbackActivity.this, getString(R.string.buglist_file_error), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (sizeMb >= 50) {
                        Toast.makeText(PostFeedbackActivity.this, getString(R.string.buglist_unsupport_file_tips), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    filePaths.add(filePath);
                    attachedFileList.setVisibility(View.VISIBLE);
                    attachedFileList.addView(createFileView(file));
                } else {
                    Logger.log(TAG, "showFilePreview -- file not exist");
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.unsupport_file_type), Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after every call, even for an empty or rejected path; at exactly three files the
        // button stops taking clicks and is greyed.
        if (filePaths.size() == 3) {
            chooseFileButton.setClickable(false);
            chooseFileButton.setTextColor(getResources().getColor(R.color.C15));
        }
    }

    private View createFileView(File file) {
        // Inflated against the container without attaching it, so the row root's layout attributes
        // apply once addView adds it.
        final View view = getLayoutInflater().inflate(R.layout.view_bugpost_file_item, attachedFileList, false);
        TextView nameView = (TextView) view.findViewById(R.id.bugpost_file_name);
        ImageView deleteView = (ImageView) view.findViewById(R.id.bugpost_file_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modified = true;
                // The same read-index-then-remove order as for pictures keeps filePaths aligned
                // with the rows.
                filePaths.remove(attachedFileList.indexOfChild(view));
                chooseFileButton.setClickable(true);
                attachedFileList.removeView(view);
            }
        });
        nameView.setText(file.getName());
        return view;
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (DisplayUtils.isAppInstalled("com.coloros.gallery3d", this)) {
            intent.setComponent(new ComponentName("com.coloros.gallery3d", "com.oppo.gallery3d.app.Gallery"));
        }
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_pic_to_upload)),
                    REQUEST_IMAGE_PICKER);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Same pattern as openImagePicker, with any MIME type and a file-manager package as the direct
     * target.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        if (DisplayUtils.isAppInstalled("com.coloros.filemanager", this))
            intent.setComponent(new ComponentName("com.coloros.filemanager",
                    "com.coloros.filemanager.view.picker.FilePickerActivity"));
        try {
            startActivityForResult(
                    Intent.createChooser(intent,
                            getString(R.string.choose_file_to_upload)),
                    REQUEST_FILE_PICKER);
        } catch (Exception anf) {
            Toast.makeText(this, anf.getMessage(), Toast.LENGTH_SHORT).show();
            Logger.error(TAG, anf.getMessage());
        }
    }

    /**
     * Returns the size in MB rounded to two decimals (unrounded when rounding would give 0 for a
     * non-empty file), or 0 when the file cannot be opened or the value cannot be parsed.
     */
    private float getFileSizeMb(File f) {
        // available() on a file stream gives the bytes left to read, here the whole file size as
        // an int; an exception while opening leaves it 0.
        int fileSize = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            fileSize = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A '.' decimal separator is forced so Float.valueOf can always parse the formatted text,
        // whatever the device locale.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(".".charAt(0));
        // 格式化小数，不足的补0
        DecimalFormat df = new DecimalFormat("#.00", symbols);

        float fileSizeMb = 0;
        try {
            // Example: 1,572,864 bytes is 1.5 MB, formatted as "1.50" and parsed to 1.5. For 5,000
            // bytes, 0.00477 MB formats as ".00", which parses to 0.
            fileSizeMb = Float.valueOf(df.format(fileSize / 1024d / 1024d));
        } catch (Exception e) {
            Logger.error(TAG, "getFileSize -- error, fileSize = " + fileSize + ", exception: " + e);
        }
        // That second case falls back to the unrounded 0.00477, so addFile does not mistake a
        // small non-empty file for an empty one.
        if (fileSizeMb == 0 && fileSize > 0) {
            fileSizeMb = (float) (fileSize / 1024d / 1024d);
        }
        return fileSizeMb;
    }

    /**
     * Called from the reload view; sends requests 87 and 88 again, and a successful model response
     * then triggers 89 again.
     */
    @Override
    public void onReload() {
        requestInitData();
    }
}
