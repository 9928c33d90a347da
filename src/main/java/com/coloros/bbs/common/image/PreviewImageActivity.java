/*
 * Shows one local image, picked by index from a path list in the launching intent, in a
 * ZoomImageView, with its path as the title. A checkbox, or the text button beside it, stores an
 * "upload original" choice in PreferencesDB. The user leaves through the done button, the title
 * back button or the back key, and each path sets result code 1 with a RESULT_FLAG extra. The done
 * button sends RESULT_OK with the image path as the intent data; going back sends RESULT_BACK with
 * an empty Uri.
 */
package com.coloros.bbs.common.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.image.gallery.GalleryAdapter;
import com.coloros.bbs.common.image.gallery.ImageGallery;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.postcenter.ui.PostBlogActivity;
import com.coloros.bbs.util.DisplayUtils;

import java.io.File;
import java.util.List;

public class PreviewImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PreviewImageActivity.class.getSimpleName();

    private TextView mUserOriginalBtn;
    private ImageView mRightBtn;
    private TextView mOkBtn;
    private CheckBox mCheckBox;
    private Button mBackBtn;
    private MarqueeText mTitle;
    private ImageGallery mPreviewGallery;
    private GalleryAdapter adapter;
    private List<String> imgLists;

    /**
     * Static, so these values are shared by every instance and readable from other classes; they
     * stay 0 until the first configuration change.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Index into imgLists of the image being previewed.
     */
    private int position = 0;
    private ZoomImageView zoomImageView;

    public static final String RESULT_FLAG = "is_result_flag";
    public static final String RESULT_OK = "is_result_ok";
    public static final String RESULT_BACK = "is_result_back";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);

        findViewById();
        Intent intent = getIntent();
        imgLists = (List<String>) intent.getSerializableExtra("pic_list");
        // The position arrives as a String, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        position = Integer.parseInt(intent.getStringExtra("pic_position"));
        // Decodes the image scaled to the screen width to limit memory, and falls back to a
        // bundled default picture when decoding fails.
        Bitmap bmp = DisplayUtils.decodeScaledBitmap(new File(imgLists.get(position)), false,
                getResources().getDisplayMetrics().widthPixels);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
        }
        zoomImageView.setImageBitmap(bmp);
        mTitle.setText(imgLists.get(position));
    }

    /**
     * A no-argument overload, separate from Activity.findViewById(int); it must run before
     * onCreate uses zoomImageView or mTitle.
     */
    private void findViewById() {
        mUserOriginalBtn = (TextView) findViewById(R.id.preview_pic_original);
        mOkBtn = (TextView) findViewById(R.id.preview_ok_btn);
        mCheckBox = (CheckBox) findViewById(R.id.preview_pic_cb);
        mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
        mTitle = (MarqueeText) findViewById(R.id.post_title_text);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mRightBtn.setVisibility(View.GONE);
        zoomImageView = (ZoomImageView) findViewById(R.id.img_preview);
        mUserOriginalBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * Set as a field initializer, so the listener already exists when findViewById() registers it.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both checking and unchecking are stored in the saved preference.
            PreferencesDB.getInstance(PreviewImageActivity.this).uploadPicOriginal(isChecked);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged...");
        // Re-reads the display size after rotation or another configuration change.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_title_left_btn:
                back();
                break;
            case R.id.preview_pic_original:
                // Toggling the box fires checkChangeListener, so tapping the label also updates
                // the stored preference.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                break;
            case R.id.preview_ok_btn:// 完成
                // The class named here is never started; the intent only carries result data for
                // setResult.
                Intent data = new Intent(PreviewImageActivity.this, PostBlogActivity.class);
                data.putExtra(RESULT_FLAG, RESULT_OK);
                data.setData(Uri.parse(imgLists.get(position)));// 需要处理的图片路径
                // Both exits use result code 1, so callers tell confirm from back by the
                // RESULT_FLAG extra.
                setResult(1, data);
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back on the key-down event and returns true, so the default finish is skipped
        // and back() sets the result first.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        Intent data = new Intent();
        data.putExtra(RESULT_FLAG, RESULT_BACK);
        // An empty Uri means callers always receive non-null data on the back path.
        data.setData(Uri.parse(""));
        setResult(1, data);
        this.finish();
    }
}
