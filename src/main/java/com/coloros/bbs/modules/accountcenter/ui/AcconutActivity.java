/*
 * Shows the signed-in user's profile, read from PreferencesDB, and lets the user replace the
 * avatar. Tapping the avatar deletes any old temp.jpg and opens a SelectDialog. The camera choice
 * saves a photo to pick_pic and then sends it to a crop screen (request 102). The gallery choice
 * picks and crops in one step (request 100). When either returns and temp.jpg exists,
 * uploadImagFile sends the file through Account.modfiyAvatar on the shared HttpTransAgent.
 * RequestCallBack then shows the new picture, clears the cached avatars and deletes temp.jpg.
 * isUserLogoUpdate tells finishActivity to return RESULT_OK to the caller.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.SelectDialog;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.controller.Account;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.response.ModfiyAvatarResponse;
import com.coloros.bbs.modules.menu.ui.MyFavoriteActivity;
import com.coloros.bbs.modules.menu.ui.MyPostListActivity;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;
import com.oppo.statistics.NearMeStatistics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心
 * 
 */
public class AcconutActivity extends BaseActivity implements UICallBackInterface,
		View.OnClickListener, DialogInterface.OnClickListener {

	private String TAG = "AcconutActivity";
	/**
	 * Built with this activity as both context and callback, so replies to requests sent through
	 * it arrive in RequestCallBack and RequestError.
	 */
	private HttpTransAgent handle;
	private TextView mTitle, mAcconutPostsTv, mUserName, mAcconutCredits,
			mMy_posts, mRegDate, mFollowing, mFollower, mAcconutFavoriteTv,
			mSpaceNote;
	private Button mBackBtn;
	private ImageView mUserIcon, mPublishBtn;
	private LinearLayout mMyPostBtn, mFavPostBtn, mReplyPostBtn,
			mUserLogoBg;
	private PreferencesDB shared;
	private ImageLoader imageloader;
	/**
	 * Set as soon as an upload request is handed off, not when the server confirms it; only
	 * finishActivity reads it.
	 */
	private boolean isUserLogoUpdate;
	private Account account;

	// 设置用户自定义头像路径
	private Uri pick_pic = Uri.parse("file:///" + AppConstants.TEMP_FILE
			+ "/temp.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acconut_center);
		shared = PreferencesDB.getInstance(this);
		handle = new HttpTransAgent(this, this);
		
		account = new Account();
		
		imageloader = ImageLoader.getInstance(this);
		// mkdir creates only the last directory, so this works only when the parent of TEMP_FILE
		// already exists.
		if (!new File(AppConstants.TEMP_FILE).exists()) {
			new File(AppConstants.TEMP_FILE).mkdir();
		}

		findViewById();

	}

	private void findViewById() {
		mUserIcon = (ImageView) findViewById(R.id.account_user_logo);
		mUserName = (TextView) findViewById(R.id.account_name);
		mAcconutCredits = (TextView) findViewById(R.id.account_credits);
		mAcconutPostsTv = (TextView) findViewById(R.id.acconut_posts);
		mAcconutFavoriteTv = (TextView) findViewById(R.id.acconut_favorite);
		mTitle = (TextView) findViewById(R.id.post_title_text);
		mMy_posts = (TextView) findViewById(R.id.account_mypost);
		mRegDate = (TextView) findViewById(R.id.account_regdate);
		mFollowing = (TextView) findViewById(R.id.account_following);
		mFollower = (TextView) findViewById(R.id.account_follower);
		mSpaceNote = (TextView) findViewById(R.id.account_spacenote);
		mUserLogoBg = (LinearLayout) findViewById(R.id.account_user_logo_bg);
		mMyPostBtn = (LinearLayout) findViewById(R.id.acconut_mypost_layout);

		mFavPostBtn = (LinearLayout) findViewById(R.id.acconut_favorite_layout);
		mReplyPostBtn = (LinearLayout) findViewById(R.id.acconut_reply_layout);

		mBackBtn = (Button) findViewById(R.id.post_title_left_btn);

		mMyPostBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mFavPostBtn.setOnClickListener(this);
		mUserIcon.setOnClickListener(this);
		mReplyPostBtn.setOnClickListener(this);

		mPublishBtn = (ImageView) findViewById(R.id.post_title_right_btn);
		mPublishBtn.setVisibility(View.GONE);
		mTitle.setText(R.string.account_title);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the profile values are read from preferences again each time
		// the activity comes back to the front.
		initView();
		NearMeStatistics.onResume(this);
		super.onResume();
	}

	private void initView() {
		mUserName.setText(shared.getValue("member_username"));
		mAcconutCredits.setText(getString(R.string.acconut_credits,
				shared.getValue0("credits")));
		mAcconutPostsTv.setText(shared.getValue0("threads"));
		mAcconutFavoriteTv.setText(shared.getValue0("threadsfav"));
		mMy_posts.setText(shared.getValue0("my_posts"));
		mRegDate.setText(getString(R.string.account_regdate,
				shared.getValue("regdate")));
		mFollowing.setText(getString(R.string.account_following,
				shared.getValue0("following")));
		mFollower.setText(getString(R.string.account_follower,
				shared.getValue0("follower")));
		String spacenote = shared.getValue("sightml");
		// A signature stored as "" or "0" is treated as missing and replaced with the default text
		// before HTML tags are stripped.
		if (spacenote.equals("") || spacenote.equals("0")) {
			spacenote = getString(R.string.account_default_spacenote);
		}
		mSpaceNote.setText(StringUtil.removeHTMLTag(spacenote));
		String img_path;
		// The large avatar is used only when the HD-picture setting is on and the device is on
		// Wi-Fi; in every other case the small one is loaded.
		if (shared.isGetHDPic("setting_wifi")
				&& NetworkUtil.isWifi(this)) {
			img_path = shared.getValue("avatar_big");
		} else {
			img_path = shared.getValue("avatar_small");
		}

		imageloader.DisplayImage(img_path, mUserIcon, 2,
				0, 150f, R.drawable.user_icon_default);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the back key's down event is handled, routing it through finishActivity so the
		// result code and slide-out animation apply; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finishActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void finishActivity() {
		// Without an avatar upload the activity finishes with the default result, so the caller
		// can tell whether the avatar may have changed.
		if (isUserLogoUpdate) {
			setResult(RESULT_OK);
		}
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void RequestCallBack(JavaBean bean, int msgId, boolean success) {

		switch (msgId) {
		// Only the avatar-upload reply is handled; any other msgId falls through and is ignored.
		case AppConstants.HTTP_MODFIY_AVATAR:
			ModfiyAvatarResponse avatarResponse = (ModfiyAvatarResponse) bean;
			// A missing uploadavatar field is reported as a generic network error instead of being
			// matched against the known codes.
			if (avatarResponse.getVariables().getUploadavatar() != null) {
				if (avatarResponse.getVariables().getUploadavatar()
						.equals("api_uploadavatar_success")) {
					// The bitmap is decoded from the local temp.jpg before removeCache runs,
					// because removeCache ends with delTemp, which deletes that file.
					Bitmap bitmap = decodeUriAsBitmap(pick_pic);
					mUserIcon.setImageBitmap(ImageLoader.roundCorners(bitmap, 100f));
					// Dropping all three cached avatar sizes forces the next DisplayImage call to
					// fetch the new picture from the server.
					removeCache();
				} else if (avatarResponse.getVariables().getUploadavatar()
						.equals("api_uploadavatar_unavailable_user")) {
					handle.ShowToast(getString(R.string.account_modfiy_avatar_nouser));
				} else if (avatarResponse.getVariables().getUploadavatar()
						.equals("api_uploadavatar_unavailable_pic")) {
					handle.ShowToast(getString(R.string.account_modfiy_avatar_noupload));
				} else if (avatarResponse.getVariables().getUploadavatar()
						.equals("api_uploadavatar_unusable_image")) {
					handle.ShowToast(getString(R.string.account_modfiy_avatar_nouse));
				} else if (avatarResponse.getVariables().getUploadavatar()
						.equals("api_uploadavatar_service_unwritable")) {
					handle.ShowToast(getString(R.string.account_modfiy_avatar_nowiter));
				} else if (avatarResponse.getVariables().getUploadavatar()
						.equals("api_uploadavatar_uc_error")) {
					handle.ShowToast(getString(R.string.account_modfiy_avatar_faild));
				} else {
					// A code not listed above is shown to the user as the raw server string.
					handle.ShowToast(avatarResponse.getVariables().getUploadavatar());
				}
			} else {
				handle.ShowToast("抱歉，网络异常，请重试！");
			}
			break;
		}
	}

	/**
	 * Removes the cache entries for the stored big, middle and small avatar addresses, then
	 * deletes the local temp image.
	 */
	private void removeCache() {
		imageloader.removeCacheImage(shared.getValue("avatar_big"));
		imageloader.removeCacheImage(shared.getValue("avatar_middle"));
		imageloader.removeCacheImage(shared.getValue("avatar_small"));
		delTemp();
	}

	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		handle.ShowToast(errorMsg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NearMeStatistics.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.post_title_left_btn:
			finishActivity();
			break;
		case R.id.account_user_logo:
			getAvatar();
			break;
		case R.id.acconut_mypost_layout:
			intent = new Intent(AcconutActivity.this, MyPostListActivity.class);
			intent.putExtra("current_tab", "1");
			startActivity(intent);
			break;
		case R.id.acconut_reply_layout:
			intent = new Intent(AcconutActivity.this, MyPostListActivity.class);
			intent.putExtra("current_tab", "2");
			startActivity(intent);
			break;
		case R.id.acconut_favorite_layout:
			intent = new Intent(AcconutActivity.this, MyFavoriteActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Deleting the old temp.jpg first means the file check in onActivityResult can only pass for a
	 * picture produced by this pick.
	 */
	private void getAvatar() {
		delTemp();
		new SelectDialog(this).choosePicDialog(2).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			// The camera writes the full photo to pick_pic with no crop settings, so its result
			// (101) is sent on to crop.
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, pick_pic);
			startActivityForResult(intent, 101);
			break;
		case 1:
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// The gallery pick crops to a square of AVATAR_CROP_X by AVATAR_CROP_Y and writes a
			// JPEG to pick_pic; with return-data false, no bitmap comes back in the result Intent.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", AppConstants.AVATAR_CROP_X);
			intent.putExtra("outputY", AppConstants.AVATAR_CROP_Y);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, pick_pic);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 100);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For requests 100 and 102 the result code is not checked; a cancelled pick leaves no
		// temp.jpg, because getAvatar deleted it, so nothing is uploaded.
		if (requestCode == 100 || requestCode == 102) {
			if (pick_pic != null) {
				File file = new File(AppConstants.TEMP_FILE + "/temp.jpg");
				if (file.exists()) {
					uploadImagFile();
				}
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			// The camera result is acted on only when it is RESULT_OK, and then the saved photo
			// goes to the crop screen.
			crop(pick_pic);
		}
	}

	/**
	 * 动态处理相机返回图片
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// The crop reads from and writes to the same pick_pic file, so the cropped square replaces
		// the camera photo before the upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 显示格式为image类型
		intent.setDataAndType(uri, "image/*");
		// 设置属性
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪后的宽高
		intent.putExtra("outputX", AppConstants.AVATAR_CROP_X);
		intent.putExtra("outputY", AppConstants.AVATAR_CROP_Y);
		// 是否返回数据 false直接在上面 file所示的文件夹生成裁剪后的图片，true返回缩略图
		intent.putExtra("return-data", false);
		// 上面若为true 拿到的Bitmap为缩略图
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pick_pic);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);
	}

	/**
	 * 根据SD卡上的图片路径uri, 获得Bitmap
	 * 
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the file cannot be opened or decodeStream cannot decode it; the stream
		// is closed in finally either way.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 清理上次裁剪的缓存
	 */
	private void delTemp() {
		// temp.jpg is the single shared work file for the camera, the crop, the upload and the
		// success display.
		File file = new File(AppConstants.TEMP_FILE + "/temp.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	private void uploadImagFile() {
		try {
			String pic_path = AppConstants.TEMP_FILE + "/temp.jpg";
			// The upload is authorized with the auth value, salt key, member uid and auth key
			// stored in preferences at login; filePath points the agent at temp.jpg.
			String auth = shared.getValue("auth");
			String saltkey = shared.getValue("saltkey");
			String uid = shared.getValue("member_uid");
			String hash = shared.getAuthKey("auth_key");
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("oppo_auth", auth);
			params.put("oppo_saltkey", saltkey);
			params.put("type", "image");
			params.put("hash", hash);
			params.put("filePath", pic_path);
			
			account.modfiyAvatar(handle, params);
			// The flag is set right after the request is dispatched, so RESULT_OK is returned even
			// if the server later rejects the image.
			isUserLogoUpdate = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
