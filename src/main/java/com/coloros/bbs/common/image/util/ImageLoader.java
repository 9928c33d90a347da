package com.coloros.bbs.common.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.coloros.bbs.common.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads network images into ImageViews: memory cache, then the file cache, then HTTP.
 * type 0 = small icon, 1 = list picture (thumbnail), 2 = full size.
 * position is the list row the view is bound to; a load is shown only while the view still
 * asks for the same url at the same row.
 */
public class ImageLoader {
	private static final int ICON_SIZE = 100;
	private static ImageLoader instance;

	public FileCache fileCache;
	private LruCache<String, Bitmap> memoryCache;
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		fileCache = new FileCache();
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageLoader");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView, final int type, int position,
			final float roundPx, int defaultResId) {
		final String request = url + "#" + position;
		imageViews.put(imageView, request);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		final String key = url + "#" + type + "#" + roundPx;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmap(url, type);
				if (bitmap == null) {
					return;
				}
				if (roundPx > 0) {
					bitmap = roundCorners(bitmap, roundPx);
				}
				memoryCache.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (request.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int type) {
		File f = fileCache.getFile(url);
		Bitmap bitmap = decodeFile(f, type);
		if (bitmap == null && download(url, f)) {
			bitmap = decodeFile(f, type);
		}
		return bitmap;
	}

	private boolean download(String url, File f) {
		File tmp = new File(f.getPath() + "." + Thread.currentThread().getId());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			FileCache.copyStream(in, out);
			out.close();
			out = null;
			return tmp.renameTo(f);
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			FileCache.close(in);
			FileCache.close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Splash picture from the file cache only, scaled down to about the given width. When it is
	 * not cached yet it is fetched in the background for the next start and null is returned.
	 */
	public Bitmap getWelcomeBitmap(final String url, int width) {
		final File f = fileCache.getFile(url);
		if (!f.exists()) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					download(url, f);
				}
			});
			return null;
		}
		return decode(f, width);
	}

	/**
	 * Decodes a picture file at the size of the given type (see the class comment); null if it
	 * cannot be read.
	 */
	public Bitmap decodeFile(File f, int type) {
		int size = 0;
		if (type == 0) {
			size = ICON_SIZE;
		} else if (type == 1) {
			size = AppConstants.DEFAULT_PIC_WIDTH;
		}
		return decode(f, size);
	}

	// halves the picture while both sides stay at least size; size 0 keeps the full picture
	private Bitmap decode(File f, int size) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (size > 0) {
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			int width = o.outWidth;
			int height = o.outHeight;
			int scale = 1;
			while (width / 2 >= size && height / 2 >= size) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;
		}
		return BitmapFactory.decodeFile(f.getPath(), o);
	}

	public static Bitmap roundCorners(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Forgets the picture of this url, in memory and on the storage, so it is fetched again.
	 */
	public void removeCacheImage(String url) {
		String prefix = url + "#";
		for (String key : memoryCache.snapshot().keySet()) {
			if (key.startsWith(prefix)) {
				memoryCache.remove(key);
			}
		}
		fileCache.getFile(url).delete();
	}

	public void delTemp(String path) {
		new File(path).delete();
	}

	/**
	 * Writes the bitmap as a JPEG of quality IMG_QUALITY to dir + fileName.
	 */
	public void saveBitmap(String dir, String fileName, Bitmap bitmap) {
		saveBitmap(dir, fileName, bitmap, AppConstants.IMG_QUALITY);
	}

	/**
	 * Writes the bitmap as a JPEG of the quality to dir + fileName; false when it was not written.
	 */
	public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap, int quality) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			FileCache.close(out);
		}
	}
}
