/*
 * Decodes the file named by the "path" extra into a zoomable image and closes on the title's left
 * button, its right text button or the back key. Every way out goes through back, which sets
 * RESULT_OK and a "deleted" flag, so the caller decides what happens to the picture.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.image.ZoomImageView;

/**
 * Shows the local picture named by the "path" extra. Delete or back returns the boolean "deleted".
 */
public class BrowserLocalPicActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser_local_pic);
		ZoomImageView image = (ZoomImageView) findViewById(R.id.img_preview);
		// decodeFile returns null when the file can't be decoded, which leaves the image empty.
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		findViewById(R.id.post_title_left_btn).setOnClickListener(this);
		findViewById(R.id.post_title_right_textBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the right text button counts as a delete; the left button returns false.
		back(v.getId() == R.id.post_title_right_textBtn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back(false);
			// Returning true consumes the key, so the default back handling can't finish the
			// screen without a result.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back(boolean deleted) {
		Intent data = new Intent();
		data.putExtra("deleted", deleted);
		setResult(RESULT_OK, data);
		finish();
		// Called after finish so the closing uses the slide-out animations.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
