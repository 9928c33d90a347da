package com.coloros.bbs.common.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.coloros.bbs.common.constant.AppConstants;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Local picture files for the picture picker.
 */
public class ImageUtil {
	private static final String[] IMAGE_EXTENSIONS = { "gif", "png", "bmp", "jpg", "jpeg" };

	/**
	 * Adds the paths of the picture files directly in dir to list, by name.
	 */
	public static List<String> findFile(String dir, List<String> list) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isFile() && isImage(f.getName())) {
				list.add(f.getAbsolutePath());
			}
		}
		return list;
	}

	private static boolean isImage(String fileName) {
		String extension = getExtension(fileName);
		for (String ext : IMAGE_EXTENSIONS) {
			if (ext.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the text after the last dot, or "" when there is none
	 */
	public static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	/**
	 * Thumbnail of a picture file, halved while both sides stay at least DEFAULT_PIC_WIDTH.
	 */
	public static Bitmap createBitmap(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int scale = 1;
		while (o.outWidth / (scale * 2) >= AppConstants.DEFAULT_PIC_WIDTH
				&& o.outHeight / (scale * 2) >= AppConstants.DEFAULT_PIC_WIDTH) {
			scale *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, o);
	}
}
