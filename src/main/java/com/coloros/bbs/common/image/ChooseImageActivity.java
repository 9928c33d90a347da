/*
 * Lets the user pick one local image in two steps: onCreate lists image folders from FileExplorer,
 * a tap on a folder fills a grid through showImageList, and a tap on a cell selects that image. A
 * tap on OK finishes with result code 1 and the selected path as the Intent data. The preview
 * button opens PreviewImageActivity, and onActivityResult decides from its reply whether to finish
 * too. The back key and the title's left button both go through goBack, which steps back from the
 * image grid or the no-file layout to the folder list, or else finishes through back().
 * folderList, imgList, selFileList and location are shared by these listeners and must be filled
 * in that order.
 */
package com.coloros.bbs.common.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.image.thums.FileExplorer;
import com.coloros.bbs.common.image.thums.IFEHandle;
import com.coloros.bbs.common.image.thums.IFEIterator;
import com.coloros.bbs.common.image.thums.IFileExplorer;
import com.coloros.bbs.common.image.util.ImageUtil;
import com.coloros.bbs.common.view.MarqueeText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片选择界面
 * 
 * 
 */
public class ChooseImageActivity extends BaseActivity implements OnClickListener {
	protected final String TAG = ChooseImageActivity.class.getSimpleName();
	/**
	 * Extra keys under which the image list and the tapped position are passed to
	 * PreviewImageActivity.
	 */
	public static final String PIC_LIST = "pic_list";
	public static final String PIC_POSITION = "pic_position";
	private MarqueeText mMarqueeText;
	private Button mLeftBtn;
	private ImageView mRightBtn;
	private TextView mViewBtn, mOkBtn;
	private LinearLayout mFolderLayout, mImageLayout, mViewOkLayout, mNoFileLayout;
	private GridView mImageGridView = null;
	private ListView mFloderListView = null;
	private List<IFEHandle> folderList = null;
	private FileFloderAdapter floderAdapter;
	private ChooseImageAdapter adapter;
	private List<String> imgList;
	/**
	 * Paths of the checked images; it is recreated for each folder that has images, and
	 * chooseImgListener keeps it to at most one entry.
	 */
	private ArrayList<String> selFileList = null;
	/**
	 * Grid position of the last tapped cell, whether that tap checked or unchecked it; it is sent
	 * to the preview as a string.
	 */
	private int location = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);
		findViewById();
		// 显示文件夹列表
		showFileFloder();
	}

	/**
	 * Looks up the title and layout views once, hides the right title button and routes the
	 * preview, OK and left title buttons to onClick.
	 */
	private void findViewById() {
		mLeftBtn = (Button) findViewById(R.id.post_title_left_btn);
		mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
		mMarqueeText = (MarqueeText) findViewById(R.id.post_title_text);
		mFolderLayout = (LinearLayout) findViewById(R.id.choose_floder_layout);
		mImageLayout = (LinearLayout) findViewById(R.id.choose_image_layout);
		mViewOkLayout = (LinearLayout) findViewById(R.id.choose_view_layout);
		mNoFileLayout = (LinearLayout) findViewById(R.id.choose_nofile_layout);
		mViewBtn = (TextView) findViewById(R.id.choose_view_pic);
		mOkBtn = (TextView) findViewById(R.id.choose_ok_btn);
		mViewBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mRightBtn.setVisibility(View.GONE);
		mLeftBtn.setOnClickListener(this);
	}

	/**
	 * 显示文件夹列表
	 */
	private void showFileFloder() {
		// Builds folderList from the explorer's folder query, then either binds it to a
		// FileFloderAdapter or, when no folder is found, swaps the folder list for the no-file
		// layout.
		mMarqueeText.setText(R.string.choose_pic_floder);
		mFloderListView = (ListView) findViewById(R.id.choose_floder_lv);
		mFloderListView.setOnItemClickListener(showPicListener);
		folderList = new ArrayList<IFEHandle>();
		IFileExplorer explorer = FileExplorer.getInstance("");
		IFEIterator iterator = explorer.queryFolders(ChooseImageActivity.this);
		while (iterator.hasNext()) {
			folderList.add(iterator.getHandle());
			iterator.next();
		}
		// With no folders the no-file layout is shown, and since folderList is then empty, goBack
		// finishes the activity from there.
		if (folderList.size() == 0) {
			mFolderLayout.setVisibility(View.GONE);
			mNoFileLayout.setVisibility(View.VISIBLE);
		} else {
			floderAdapter = new FileFloderAdapter(this, folderList, explorer);
			mFloderListView.setAdapter(floderAdapter);
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key press so goBack can step between screens instead of the activity
		// closing at once; every other key goes to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 刷新UI或返回到主界面
	 */
	private void goBack() {
		// The checks run from the innermost screen outward: the grid is tested first, because
		// mImageGridView stays null until a folder has been opened. Example: folder list, then an
		// empty folder, shows the no-file layout with a non-empty folderList, so back returns to
		// the folder list; a second back finishes.
		if (mImageGridView != null && mImageLayout.getVisibility() == View.VISIBLE) {// 显示图片，按钮刷新到文件夹列表
			mImageLayout.setVisibility(View.GONE);
			mViewOkLayout.setVisibility(View.GONE);
			mFolderLayout.setVisibility(View.VISIBLE);
			mMarqueeText.setText(R.string.choose_pic_floder);
			Log.i(TAG, "返回到文件夹列表");
		} else if (mFolderLayout.getVisibility() == View.VISIBLE) {// 显示文件夹列表，关闭当前页
			Log.i(TAG, "返回主界面");
			back();
		} else if (mNoFileLayout.getVisibility() == View.VISIBLE) {
			// The no-file layout is reached either from an empty folder, when folderList still has
			// entries, or because no folder was found at all.
			if (folderList != null && folderList.size() > 0) {// 空文件夹，返回到文件夹列表
				mNoFileLayout.setVisibility(View.GONE);
				mFolderLayout.setVisibility(View.VISIBLE);
				mMarqueeText.setText(R.string.choose_pic_floder);
				Log.i(TAG, "返回到文件夹列表");
			} else {
				Log.i(TAG, "没有文件，返回主界面");
				back();
			}
		}
	}

	/**
	 * 显示选中文件夹下的所有图片
	 * 
	 * @param path
	 */
	private void showImageList(String path) {
		// Switches from the folder list to the grid, then fills imgList with the folder's files
		// through ImageUtil.findFile.
		mMarqueeText.setText(R.string.choose_pic_img);
		imgList = new ArrayList<String>();
		mImageGridView = (GridView) findViewById(R.id.choose_image_gv);
		mFolderLayout.setVisibility(View.GONE);
		mViewOkLayout.setVisibility(View.VISIBLE);
		mImageLayout.setVisibility(View.VISIBLE);
		mImageGridView.setOnItemClickListener(chooseImgListener);
		imgList = ImageUtil.findFile(path, imgList);
		// An empty folder hides the grid and its buttons and shows the no-file layout, which
		// goBack then leads back to the folder list.
		if (imgList.size() == 0) {
			mImageLayout.setVisibility(View.GONE);
			mViewOkLayout.setVisibility(View.GONE);
			mNoFileLayout.setVisibility(View.VISIBLE);
		} else {
			// Each opened folder starts with a new selection list and a new adapter in which every
			// cell is unchecked, so the preview and OK buttons start disabled and grey.
			selFileList = new ArrayList<String>();
			// The grid shows the files in the reverse of the order findFile returned them.
			Collections.reverse(imgList);
			adapter = new ChooseImageAdapter(this, imgList);
			mImageGridView.setAdapter(adapter);
			mViewBtn.setEnabled(false);
			mOkBtn.setEnabled(false);
			mViewBtn.setBackgroundResource(R.drawable.btn_bg_none_press);
			mViewBtn.setTextColor(getResources().getColor(R.color.gray));
			mOkBtn.setBackgroundResource(R.drawable.btn_bg_press);
			mOkBtn.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * 点击选择文件夹，获取文件重显示
	 */
	OnItemClickListener showPicListener = new OnItemClickListener() {

		// The tapped position indexes folderList directly, because FileFloderAdapter shows that
		// same list in the same order.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			IFEHandle handle = folderList.get(position);
			String path = handle.getUri();
			Log.i(TAG, "选择图片文件夹路径：" + path);
			showImageList(path);
		}
	};

	/**
	 * 点击选择图片
	 */
	OnItemClickListener chooseImgListener = new OnItemClickListener() {

		// Single selection: every checked cell is first cleared in isSelected and in selFileList,
		// then the tapped cell's checkbox is toggled. The checkbox view still shows its old state
		// when it is toggled, so tapping a checked cell unchecks it. Example: cell 2 is checked
		// and cell 5 is tapped, so the loop clears 2 and cell 5 becomes checked, giving
		// selFileList [path5]. Tapping 5 again clears it and disables both buttons.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChooseImageAdapter.ViewHolder holder = (ChooseImageAdapter.ViewHolder) view.getTag();
			// 判断是否为已选按钮
			int size = imgList.size();
			for (int i = 0; i < size; i++) {
				if (adapter.isSelected.get(i)) {
					adapter.isSelected.put(i, false);
					selFileList.remove(imgList.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			// 将当前对应的ischeck状态取反
			holder.mCheckBox.toggle();
			// The new state is written into isSelected so that cells redrawn by getView show it.
			adapter.isSelected.put(position, holder.mCheckBox.isChecked());
			// 刷新页面状态
			if (holder.mCheckBox.isChecked()) {
				// A check enables the preview and OK buttons with their active colours; an uncheck
				// greys them out again.
				selFileList.add(imgList.get(position));
				mViewBtn.setEnabled(true);
				mOkBtn.setEnabled(true);
				mViewBtn.setBackgroundResource(R.drawable.btn_bg_none_unpress);
				mViewBtn.setTextColor(getResources().getColor(R.color.black));
				mOkBtn.setBackgroundResource(R.drawable.btn_bg_unpress);
				mOkBtn.setTextColor(getResources().getColor(R.color.white));
			} else {
				selFileList.remove(imgList.get(position));
				mViewBtn.setEnabled(false);
				mOkBtn.setEnabled(false);
				mViewBtn.setBackgroundResource(R.drawable.btn_bg_none_press);
				mViewBtn.setTextColor(getResources().getColor(R.color.gray));
				mOkBtn.setBackgroundResource(R.drawable.btn_bg_press);
				mOkBtn.setTextColor(getResources().getColor(R.color.gray));
			}
			location = position;
		}
	};

	/**
	 * The preview gets the whole imgList plus the last tapped position, using request code 1. OK
	 * returns only the first selected path, parsed as a Uri, with result code 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_title_left_btn:
			goBack();
			break;
		case R.id.choose_view_pic:
			Intent intent = new Intent(this, PreviewImageActivity.class);
			intent.putExtra(PIC_LIST, (Serializable) imgList);
			intent.putExtra(PIC_POSITION, location + "");
			startActivityForResult(intent, 1);
			break;
		case R.id.choose_ok_btn:
			// With nothing selected, OK only shows a hint toast and the activity stays open.
			if (selFileList.size() == 0) {
				Toast.makeText(this, R.string.choose_pic_img, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.setData(Uri.parse(selFileList.get(0)));
			setResult(1, data);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The preview replies with the extra "is_result_flag". With "is_result_ok" its data is passed
	 * on and this activity finishes. With "is_result_back" the data is set as the result, but the
	 * user stays on the grid. Any other flag, or no reply data, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String result = "";
		if (data != null) {
			result = data.getStringExtra("is_result_flag");
			if (result.equals("is_result_ok")) {
				setResult(1, data);
				this.finish();
			} else if (result.equals("is_result_back")) {
				setResult(1, data);
			}
		}
	}

	/**
	 * 回退到主界面
	 */
	private void back() {
		// Finishes with result code 1, the same code the OK path uses, and a Uri built from an
		// empty string in place of a chosen path.
		Intent data = new Intent();
		data.setData(Uri.parse(""));
		setResult(1, data);
		this.finish();
	}

	/**
	 * Swaps in a light layout and releases the grid adapter's loader and cache through uninit; the
	 * view fields are dropped afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_no_data_layout);
		if (adapter != null) {
			adapter.uninit();
		}
		mImageGridView = null;
		mFloderListView = null;
		mFolderLayout = null;
		mImageLayout = null;
	}

}
