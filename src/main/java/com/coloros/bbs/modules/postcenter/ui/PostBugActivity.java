/*
 * Lets the user file a bug report: a module is picked from a popup and a type from a spinner,
 * title, summary, remarks and contact fields are filled in, and pictures and files can be
 * attached, with each add button hidden once three of its kind are pending. Submitting runs a
 * chain over the shared lists. Each pending picture is uploaded one at a time, then each pending
 * file. Each upload callback records the returned code, drops that path and calls submitBugDetail
 * again. When both lists are empty the text post is sent with the collected codes, and a
 * successful reply opens the new thread and closes this screen.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.ChooseImageActivity;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.ChatResultVarBean;
import com.coloros.bbs.modules.bean.FeedbackChildModuleBean;
import com.coloros.bbs.modules.bean.FeedbackModuleBean;
import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.PhotoBean;
import com.coloros.bbs.modules.bean.response.ChatResultResponse;
import com.coloros.bbs.modules.bean.response.PhotoResponse;
import com.coloros.bbs.modules.postcenter.controller.PostReplyOrCommentRequest;
import com.coloros.bbs.util.Utility;
import com.coloros.bbs.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostBugActivity extends BaseActivity implements View.OnClickListener,UICallBackInterface
{
	public static final String TAG = "PostBugActivity";
	
	private Button backBtn,chooseFile;
	private TextView actionbarTitle,moduleText,phoneModelTv;
	private Button submitBtn;
	private ImageView choosePicture,modulePicker,typePickIcon;
	private Spinner typePicker;
	private EditText subjectEdit,profileEdit,messageEdit,qqEdit,phoneEdit;
	private LinearLayout picGrid,fileGrid;
	
	/**
	 * Navigation data from the starting intent under "buglist_data"; the type picker and the
	 * module popup read it without a null check, so the activity needs it.
	 */
	private FeedbackNavVariables mFeedbackNav;
	/**
	 * Module groups shown in the popup; it stays null until the first popup open, which is how
	 * popupModuleChooseWindow detects a first open.
	 */
	private ArrayList<FeedbackModuleBean> moduleList;
	/**
	 * pictureList and fileList hold local paths still to upload; pictureCodes and fileCodes hold
	 * codes returned by finished uploads. Each successful upload moves one entry from a path list
	 * to its code list.
	 */
	private ArrayList<String> pictureList,fileList,pictureCodes,fileCodes;
	
	/**
	 * selectedFid stays null until a child module is clicked, and while null it blocks submission;
	 * selectedType holds the server value of the spinner choice and gets a default at submit time.
	 */
	private String selectedFid = null,selectedType = null;
	
	private PostReplyOrCommentRequest request;
	/**
	 * Shared by every request: it owns the upload progress dialog and delivers results to
	 * RequestCallBack and RequestError.
	 */
	private HttpTransAgent mHttpAgent;
	private ImageLoader mImageLoader;

	public static final String OPPO_ROM_VERSION  = "ro.build.version.opporom";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_bug);
		
		mFeedbackNav = (FeedbackNavVariables) getIntent().getSerializableExtra("buglist_data");
		
		request = new PostReplyOrCommentRequest();
		mHttpAgent = new HttpTransAgent(this, this);
		mImageLoader = ImageLoader.getInstance(this);
		
		// Views must be bound first, because the type picker and the phone model fill views found
		// here.
		initViews();
		initBugTypePicker();
		initPhoneModel();
	}

	private void initViews()
	{
		findViewById(R.id.post_title_right_btn).setVisibility(View.INVISIBLE);
		actionbarTitle = (TextView) findViewById(R.id.post_title_text);
		backBtn = (Button) findViewById(R.id.post_title_left_btn);
		submitBtn = (Button) findViewById(R.id.buglist_submit);
		modulePicker = (ImageView) findViewById(R.id.buglist_bug_module_icon);
		typePicker = (Spinner) findViewById(R.id.buglist_bug_type_spinner);
		typePickIcon = (ImageView) findViewById(R.id.buglist_bug_type_icon);
		subjectEdit = (EditText) findViewById(R.id.buglist_bug_title_edit);
		profileEdit = (EditText) findViewById(R.id.buglist_bug_profile_edit);
		messageEdit = (EditText) findViewById(R.id.buglist_additional_remarks_edit);
		actionbarTitle.setText(R.string.buglist_post_bug);
		
		phoneModelTv = (TextView) findViewById(R.id.buglist_phone_model_text);
		moduleText = (TextView) findViewById(R.id.buglist_bug_module_text);
		choosePicture = (ImageView) findViewById(R.id.buglist_choose_picture_image);
		chooseFile = (Button) findViewById(R.id.buglist_choose_file_image);
		picGrid = (LinearLayout) findViewById(R.id.buglist_picture_grid);
		fileGrid = (LinearLayout) findViewById(R.id.buglist_file_grid);
		
		phoneEdit = (EditText) findViewById(R.id.buglist_bug_phone);
		qqEdit = (EditText) findViewById(R.id.buglist_bug_qq);
		
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		moduleText.setOnClickListener(this);
		modulePicker.setOnClickListener(this);
		typePickIcon.setOnClickListener(this);
		choosePicture.setOnClickListener(this);
		chooseFile.setOnClickListener(this);
	}
	
	private void initBugTypePicker()
	{
		// The name list and the value list read in onItemSelected are parallel: spinner position i
		// maps to value i, so both must have the same order and length.
		ArrayList<String> typeList = mFeedbackNav.getType_array_name();
		int size = typeList.size();
		String[] typeNameArray = new String[size];
		for(int i = 0;i < size;i++)
			typeNameArray[i] = typeList.get(i);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, typeNameArray);
		typePicker.setAdapter(adapter);
		typePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				selectedType = mFeedbackNav.getType_value_array().get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
	}
	
	private void initPhoneModel()
	{
		// Shows the model and display build strings joined by a slash; uploadText sends the two
		// parts separately as phone_type and rom.
		phoneModelTv.setText(android.os.Build.MODEL + "/" + android.os.Build.DISPLAY);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.post_title_left_btn:
			finish();
			break;
		case R.id.buglist_bug_module_text:
		case R.id.buglist_bug_module_icon:
			popupModuleChooseWindow(v);
			break;
		case R.id.buglist_bug_type_icon:
			// The icon only forwards the tap, so the spinner opens its own dropdown.
			typePicker.performClick();
			break;
		case R.id.buglist_choose_picture_image:
			choosePicture();
			break;
		case R.id.buglist_choose_file_image:
			chooseFile();
			break;
		case R.id.buglist_submit:
			// Validation shows a toast for the first missing field and returns false, so nothing
			// is sent.
			if(checkRequiredFields())
				submitBugDetail();
			break;
		}
	}
	
	private boolean checkRequiredFields()
	{
		// Fields are checked in the order module, title, summary, and only the first missing one
		// is reported.
		boolean result = false;
		if(selectedFid == null)
		{
			Toast.makeText(this, R.string.buglist_bug_module, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(subjectEdit.getText().toString()))
		{
			Toast.makeText(this, R.string.buglist_bug_title_tips, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(profileEdit.getText().toString()))
		{
			Toast.makeText(this, R.string.buglist_bug_profile_tips, Toast.LENGTH_SHORT).show();
		}else
		{
			// A missing type or the value "0" is replaced with "1", so the request never carries
			// "0" or null as its type.
			if(selectedType == null || "0".equals(selectedType))
				selectedType = "1";
			result = true;
		}
		return result;
	}
	
	private void popupModuleChooseWindow(View v)
	{
		// This is evaluated before moduleList is assigned, so it is true only on the first call;
		// the loop below therefore removes each group's first child on that call only, not on
		// every open.
		boolean firstOpen = moduleList == null;
		moduleList = mFeedbackNav.getNav_list();
		// 每个大分类默认显示第一个item（大分了的名称），这里要去除，因为反馈不需要选择大分类
		for(FeedbackModuleBean parentModel : moduleList)
		{
			ArrayList<FeedbackChildModuleBean> childModelList = parentModel.getChild();
			if(firstOpen && childModelList != null && childModelList.size() > 0)
			{
				childModelList.remove(0);
			}
		}
		
		// The popup reports child taps to childModuleClickListener, which indexes moduleList with
		// the same positions, so the list handed here must be the one that listener reads.
		PopupWindowManager.showModuleFilterWindow(v, this, moduleList,
				childModuleClickListener);
	}
	
	/**
	 * PIC_RESULT is matched in onActivityResult as a picture result.
	 */
	private void choosePicture()
	{
		Intent pictureChooseIntent = new Intent(this,ChooseImageActivity.class);
		startActivityForResult(pictureChooseIntent, AppConstants.PIC_RESULT);
		// Applies the slide animation to the activity just started; it has to follow the start
		// call to take effect.
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
	
	/**
	 * FILE_RESULT is matched in onActivityResult as a file result.
	 */
	private void chooseFile()
	{
		Intent fileChooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any MIME type is accepted; the openable category limits results to content that can be
		// opened as a stream.
		fileChooseIntent.setType("*/*");
		fileChooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
		
		try {
			// Wrapping the intent in a chooser lets the user pick the app, and the result still
			// arrives with FILE_RESULT.
			startActivityForResult(Intent.createChooser(fileChooseIntent, getString(R.string.buglist_add_file_tips)),AppConstants.FILE_RESULT);
		} catch (Exception e) {
			// maybe user haven't any file manager to startActivite,so we show a tips 
			Toast.makeText(this, R.string.buglist_ticker_install_filemgr, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A picture result is handled whenever the returned intent carries a URI, whatever
		// resultCode is; a file result also needs RESULT_OK.
		if(requestCode == AppConstants.PIC_RESULT)
		{
			Uri picUri = data != null ? data.getData() : null;
			if(picUri != null)
			{
				if (pictureList == null)
				{
					pictureList = new ArrayList<String>();
				}
				// A null or empty path is skipped: nothing is added to the list or the grid, but
				// the visibility check below still runs.
				String picPath = Utility.getPicPathFromUri(picUri,this);
				if(!TextUtils.isEmpty(picPath))
				{
					pictureList.add(picPath);
					File file = new File(picPath);
					Bitmap thumb = mImageLoader.decodeFile(file,1);
					picGrid.addView(createViewFromPicture(thumb,picPath));
				}
				
				// Hides the add button once three pictures are pending: after the third pick the
				// size is 3, and 3 > 2.
				if(pictureList.size() > 2)
					choosePicture.setVisibility(View.INVISIBLE);
			}
		}else if(requestCode == AppConstants.FILE_RESULT && resultCode == Activity.RESULT_OK)
		{
			Uri fileUri = data.getData();
			if(fileUri != null)
			{
				if(fileList == null)
					fileList = new ArrayList<String>();
				// Files go through the same URI-to-path helper as pictures.
				String filePath = Utility.getPicPathFromUri(fileUri,this);
				if(!TextUtils.isEmpty(filePath))
				{
					fileList.add(filePath);
					File file = new File(filePath);
					fileGrid.addView(createViewFromFile(file,filePath));
				}
				
				if(fileList.size() > 2)
					chooseFile.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Builds a thumbnail view whose delete icon removes the view from picGrid and the path from
	 * pictureList; ArrayList.remove(Object) drops only the first equal path, so duplicate paths go
	 * one at a time.
	 */
	private View createViewFromPicture(Bitmap bitmap,final String path)
	{
		final View view = getLayoutInflater().inflate(R.layout.view_bugpost_picture_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.bugpost_picture_thumb);
		ImageView deleteIcon = (ImageView) view.findViewById(R.id.bugpost_picture_delete);
		
		deleteIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				picGrid.removeView(view);
				pictureList.remove(path);
				// The add button comes back once fewer than three thumbnails remain, mirroring the
				// size > 2 hide rule; this counts views in the grid, not entries in pictureList.
				if(picGrid.getChildCount() < 3)
					choosePicture.setVisibility(View.VISIBLE);
			}
		});
		
		image.setImageBitmap(bitmap);
		return view;
	}
	
	/**
	 * Follows the same pattern as createViewFromPicture but shows only the file name; the File
	 * object is used just for getName.
	 */
	private View createViewFromFile(File file,final String path)
	{
		final View view = getLayoutInflater().inflate(R.layout.view_bugpost_file_item, null);
		TextView text = (TextView) view.findViewById(R.id.bugpost_file_name);
		ImageView deleteIcon = (ImageView) view.findViewById(R.id.bugpost_file_delete);
		
		deleteIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fileGrid.removeView(view);
				fileList.remove(path);
				
				if(fileGrid.getChildCount() < 3)
					chooseFile.setVisibility(View.VISIBLE);
			}
		});
		
		text.setText(file.getName());
		return view;
	}
	
	private ChildModuleOnClickListener childModuleClickListener = new ChildModuleOnClickListener();

	/**
	 * Handles taps on module children in the popup: it records the child's fid as the selected
	 * module, shows the child's name, and closes the popup through the static window held by
	 * PopupWindowManager.
	 */
	class ChildModuleOnClickListener implements ExpandableListView.OnChildClickListener
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
		{
			FeedbackModuleBean groupBean = moduleList.get(groupPosition);
			FeedbackChildModuleBean childBean = groupBean.getChild().get(
					childPosition);

			selectedFid = childBean.getFid();
			moduleText.setText(childBean.getName());
			PopupWindowManager.mChooseModeWindow.dismiss();
			// Returning false leaves the click unconsumed by this listener.
			return false;
		}
	}
	
	/**
	 * Starts the upload chain and is re-entered after each successful upload: pictures go first,
	 * then files, then the text post. For example, two pictures and one file give three upload
	 * calls and then one post, four requests in all. The progress dialog is started again on each
	 * pass.
	 */
	private void submitBugDetail()
	{
		mHttpAgent.isShowProgress = false;
		mHttpAgent.startUploadProgress(null, ProgressDialog.STYLE_SPINNER);
		if (pictureList != null && pictureList.size() > 0)
		{
			uploadFile(true);
		}else if (fileList != null && fileList.size() > 0)
		{
			uploadFile(false);
		} else
		{
			uploadText();
		}
	}
	
	private void uploadText()
	{
		// Session values read from preferences are sent along with the post.
		PreferencesDB pref = PreferencesDB.getInstance(this);
		String auth = pref.getValue("auth");
		String saltkey = pref.getValue("saltkey");
		
		String subject = subjectEdit.getText().toString();
		String bugProfile = profileEdit.getText().toString();
		String message = messageEdit.getText().toString();

		String mobile_number = phoneEdit.getText().toString();
		String qq_number = qqEdit.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("fid", selectedFid);
		params.put("type", selectedType);
		params.put("subject", subject);
		params.put("phone_type", Build.MODEL);
		params.put("bug_resume", bugProfile);		
		params.put("message",message);
		params.put("rom", Build.DISPLAY);
		params.put("oppo_auth", auth);
		params.put("oppo_saltkey", saltkey);
		params.put("mobile_number", mobile_number);
		params.put("qq_number", qq_number);
		
		// Attachment codes are joined by Utils.createCommaString and sent only when at least one
		// upload of that kind succeeded; otherwise the key is left out.
		if(pictureCodes != null && pictureCodes.size() > 0)
		{	
			String bug_img_attachnew = Utils.createCommaString(pictureCodes);
			params.put("bug_img_attachnew", bug_img_attachnew);
		}
		
		if(fileCodes != null && fileCodes.size() > 0)
		{
			String bug_log_attachnew = Utils.createCommaString(fileCodes);
			params.put("bug_log_attachnew", bug_log_attachnew);
		}
		
		// The map is encoded into a parameter string; RequestCallBack handles the reply under
		// msgId 38.
		String paramUrl = Utils.getUtils().getParamUrl(params);
		request.sendBugDetailRequest(mHttpAgent,paramUrl);
	}
	
	private void uploadFile(boolean isPicture)
	{
		PreferencesDB pref = PreferencesDB.getInstance(this);
		String auth = pref.getValue("auth");
		String saltkey = pref.getValue("saltkey");
		// Besides the session keys, uploads send the member uid and the auth key as hash.
		String uid = pref.getValue("member_uid");
		String hash = pref.getAuthKey("auth_key");
		
		final Map<String, String> uploadParams = new HashMap<String, String>();
		uploadParams.put("uid", uid);
		uploadParams.put("fid", selectedFid);
		uploadParams.put("oppo_auth", auth);
		uploadParams.put("oppo_saltkey", saltkey);
		uploadParams.put("type", "image");
		uploadParams.put("hash", hash);
		String filePath;
		// The code always uploads the head of the list; after a successful upload the callback
		// removes index 0, which moves the next path to the front.
		if(isPicture)
			filePath = pictureList.get(0);
		else
			filePath = fileList.get(0);
		Log.i(TAG, "filepath: " + filePath);
		
		uploadParams.put("filePath", filePath);
		// RequestCallBack handles picture results under msgId 12 and file results under 11.
		request.uploadBuglistFile(mHttpAgent, uploadParams, isPicture);
	}

	@Override
	public void RequestCallBack(JavaBean bean, int msgId, boolean success)
	{
		// msgId selects the kind of reply; any other id is ignored.
		switch(msgId)
		{
		case 38:// bug post result
			ChatResultResponse result = (ChatResultResponse) bean;
			ChatResultVarBean varbean = result.getVariables();
			MessageBean resMsg = result.getMessage();

			Log.e(TAG, "The result of post bug : " + (resMsg != null ? resMsg.getMessageval() : null));
			// Only this exact messageval counts as success. Any other value, or a missing message,
			// closes the dialog and shows the server's text if there is any.
			if(resMsg != null && "post_newthread_succeed".equals(resMsg.getMessageval())){
				try
				{
					// Pauses the calling thread for 100 ms before closing the dialog and leaving.
					Thread.sleep(100);
				} catch (Exception err)
				{
					Log.e(TAG, err.getMessage());
					err.printStackTrace();
				}
				
				mHttpAgent.closeUploadProgress();
				mHttpAgent.ShowToast(getString(R.string.post_publish_success));
				// Opens the new thread by its tid with zero comments and no favorite, and finishes
				// this screen so that back does not return to the form.
				Intent intent = new Intent(this, PostContentActivity.class);
				intent.putExtra("tid", varbean.getTid());
				intent.putExtra("post_subject", subjectEdit.getText().toString());
				intent.putExtra("post_comment_num", "0");
				intent.putExtra("post_from", "");
				intent.putExtra("post_has_fav", "false");
				startActivity(intent);
				finish();
			}else
			{
				mHttpAgent.closeUploadProgress();
				if(resMsg != null)
					mHttpAgent.ShowToast(resMsg.getMessagestr());
			}
			
			break;
		case 11:// file upload result
			PhotoResponse fileRes = (PhotoResponse) bean;
			PhotoBean filebean = fileRes.getVariables();
			if(filebean != null)
			{
				// A positive code is an attachment id, while zero or negative codes go to
				// handleServerErrorCode; a non-numeric code makes parseInt throw
				// NumberFormatException.
				if(Integer.parseInt(filebean.getCode()) > 0)
				{
					if(fileCodes == null)
						fileCodes = new ArrayList<String>();
					fileCodes.add(filebean.getCode());
					fileList.remove(0);
					// Re-enters the chain: with fileList one entry shorter, it uploads the next
					// file or, when the list is empty, sends the text post.
					submitBugDetail();
				}else
				{
					handleServerErrorCode(filebean.getCode());
				}
			}else
			{
				// A reply without variables ends the chain with a generic upload error.
				mHttpAgent.closeUploadProgress();
				mHttpAgent.ShowToast(getString(R.string.upload_photo_error));
			}
			
			break;
		case 12:// picture upload result
			PhotoResponse picRes = (PhotoResponse) bean;
			PhotoBean picbean = picRes.getVariables();
			if(picbean != null)
			{
				if(Integer.parseInt(picbean.getCode()) > 0)
				{
					if(pictureCodes == null)
						pictureCodes = new ArrayList<String>();
					pictureCodes.add(picbean.getCode());
					pictureList.remove(0);
					// Pictures are drained before files, so the next pass may move on to the first
					// file.
					submitBugDetail();
				}else
				{
					handleServerErrorCode(picbean.getCode());
				}
			}else
			{
				mHttpAgent.closeUploadProgress();
				mHttpAgent.ShowToast(getString(R.string.upload_photo_error));
			}
			break;
		}

	}

	/**
	 * Maps server codes -1 to -11 to tips, with -1, -4 and -7 sharing the first tip. Any other
	 * code, including 0, leaves tips empty, so an empty toast is shown. The chain stops here in
	 * every case, because submitBugDetail is not called again.
	 */
	private void handleServerErrorCode(String code)
	{
		String tips = "";
		switch (Integer.parseInt(code))
		{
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
		}
		mHttpAgent.closeUploadProgress();
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void RequestError(int errorFlag, String errorMsg)
	{
		// Error flag 5 passes without a toast; every other flag shows errorMsg.
		if (errorFlag!= 5)
		{
			mHttpAgent.ShowToast(errorMsg);
		}
	}
}
