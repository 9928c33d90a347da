/*
 * List adapter for image folders; each row shows the folder name, a count of its files and a
 * thumbnail of an image found by getThums. Thumbnails are looked up first in the per-position list
 * folder_thumbs, then in an ImageCache keyed by image path, and else loaded through an
 * ImageLocalLooader whose results reach mHandler. Counts come from Utils.getFileNum once per row
 * and are kept in folder_counts. Both per-row lists grow by appending, so their index matches the
 * row position only when rows are first drawn in order from 0; uninit releases the loader and
 * cache.
 */
package com.coloros.bbs.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.thums.IFEHandle;
import com.coloros.bbs.common.image.thums.IFileExplorer;
import com.coloros.bbs.common.image.util.ImageCache;
import com.coloros.bbs.common.image.util.ImageLocalLooader;
import com.coloros.bbs.common.image.util.ImageLocalLooader.Image;
import com.coloros.bbs.common.image.util.ImageUtil;
import com.coloros.bbs.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFloderAdapter extends BaseAdapter {
	private Context context;
	private IFileExplorer explorer;
	private List<IFEHandle> list;
	private LayoutInflater mInflater;
	private List<Bitmap> folder_thumbs = null;
	private List<Integer> folder_counts = null;
	private ImageCache cache;
	private ImageLocalLooader imgLoad;

	public FileFloderAdapter(Context context, List<IFEHandle> list, IFileExplorer explorer) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.explorer = explorer;
		folder_thumbs = new ArrayList<Bitmap>();
		folder_counts = new ArrayList<Integer>();
		cache = new ImageCache();
		imgLoad = new ImageLocalLooader();
		// Results of the loader come back as messages to mHandler, which is already set because
		// field initializers run before this body.
		imgLoad.init(5, mHandler);
	}

	private void delRe() {
		String tempPath = null;
		for (int i = 0; i < list.size(); i++) {
			IFEHandle handle = list.get(i);
			tempPath = handle.getUri();
		}
	}

	/**
	 * 处理异步加载完成的缩略图
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 在listview中获取图片
				Log.i("Handler", "Image process complated");
				Image image = (Image) msg.obj;
				if (image != null) {
					// 图片缓存
					cache.saveBitmap(image.getBitmap(), image.getUri());
					// The view's tag holds the thumbnail path set in getView, so a result for a
					// recycled row whose tag has changed is cached but not drawn.
					ImageView view = (ImageView) image.getParam();
					Bitmap imgBitmap = image.getBitmap();
					// 若为空默认图片
					if (view != null && view.getTag() != null && view.getTag().equals(image.getUri())) {
						// A result without a bitmap falls back to the default folder icon.
						if (imgBitmap != null) {
							view.setScaleType(ScaleType.CENTER_CROP);
						} else {
							imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_default_icion);
						}
						view.setImageBitmap(imgBitmap);
					}
				}
			}
		}
	};

	public void uninit() {
		imgLoad.unInit();
		cache.release();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// These are not used for lookups; ChooseImageActivity reads folderList by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_floder_item, null);
			holder = new ViewHolder();
			holder.mFloderName = Utils.get(convertView, R.id.file_floder_name);
			holder.mFloderFileSize = Utils.get(convertView, R.id.file_floder_size);
			holder.mFloderThum = Utils.get(convertView, R.id.file_floder_thums);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IFEHandle handle = list.get(position);
		holder.mFloderThum.setScaleType(ScaleType.FIT_XY);
		holder.mFloderName.setText(handle.getFileName());
		// A row whose position already has an entry in folder_thumbs reuses it without scanning
		// the disk. Example: after rows 0 to 2 were drawn with cached bitmaps, the list size is 3,
		// so row 1 is a hit.
		String path = handle.getUri();
		// 图片设置
		if (folder_thumbs.size() >= position + 1) {
			// 已存里有
			bitmap = folder_thumbs.get(position);
			holder.mFloderThum.setScaleType(ScaleType.CENTER_CROP);
			holder.mFloderThum.setImageBitmap(bitmap);
		} else {
			// 缓存或异步读取
			holder.mFloderThum.setImageResource(R.drawable.folder_default_icion);
			// The default icon is set first so that a recycled row never shows the previous
			// folder's image. The tag is set to the thumbnail path, or to null when the folder has
			// no image, in which case the icon stays.
			String thums = getThums(path);
			holder.mFloderThum.setTag(thums);
			if (thums != null) {
				bitmap = cache.getImage(thums);
				if (bitmap != null) {
					holder.mFloderThum.setScaleType(ScaleType.CENTER_CROP);
					holder.mFloderThum.setImageBitmap(bitmap);
					// A bitmap is appended only when the list length equals the position, which
					// keeps index equal to position. Bitmaps loaded asynchronously reach the cache
					// but not this list, and a row without a thumbnail leaves the list short, so
					// later rows are then served from the cache.
					if (folder_thumbs.size() == position) {
						folder_thumbs.add(bitmap);
					}
				} else {
					imgLoad.addTask(getThums(path), holder.mFloderThum);
				}
			}
		}
		long num;
		// The count is cached by appending, and it is shown as, for example, "(12)".
		if (folder_counts.size() >= position + 1) {
			num = folder_counts.get(position);
		} else {
			num = Utils.getFileNum(new File(path));
			folder_counts.add((int) num);
		}
		holder.mFloderFileSize.setText("(" + num + ")");

		return convertView;
	}

	/**
	 * 递归查找输入目录下第一张图片
	 * 
	 * @param path
	 * @return
	 */
	private String getThums(String path) {
		// 获得图片文件夹下的所有图片名称
		String thumsPath = null;
		// Depth-first search for an image file: the folder's entries are scanned from last to
		// first, and a subfolder is searched recursively at its turn. The search stops at the
		// first file whose extension matches one of gif, png, bmp, jpg or jpeg, ignoring case.
		// Example: for the entries [a.txt, sub, b.JPG], b.JPG is checked first and, if
		// getExtension gives "JPG", it matches "jpg" and is returned. java.io.File gives no order
		// guarantee for listFiles. An exception is printed and whatever was found so far is
		// returned, so null means no image was found.
		try {
			File file = new File(path);
			File[] files = file.listFiles();
			if (files != null) {
				String extension, fileName, extInfo = "gif|png|bmp|jpg|jpeg";
				for (int i = files.length - 1; i >= 0; i--) {
					if (files[i].isDirectory())
						thumsPath = getThums(files[i].getAbsolutePath());
					else {
						fileName = files[i].getAbsolutePath();
						extension = ImageUtil.getExtension(fileName);
						if (extInfo != null) {
							String[] exts = extInfo.split("\\|");
							for (String ext : exts) {
								if (extension.equalsIgnoreCase(ext)) {
									thumsPath = fileName;
									break;
								}
							}
						}
					}
					// A subfolder that returned null leaves thumsPath null, so the scan goes on
					// with the next entry.
					if (thumsPath != null) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumsPath;
	}

	class ViewHolder {
		TextView mFloderName, mFloderFileSize;
		ImageView mFloderThum;
	}
}
