package com.coloros.bbs.common.image.util;

import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Two caches on the storage: downloaded images (instance, one file per url) and the text of the
 * cached post lists (static, POST_CACHE_DIR/<modelName>.txt).
 */
public class FileCache {

	private File cacheDir;

	public FileCache() {
		cacheDir = new File(AppConstants.APP_DIR, AppConstants.CACHE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The file that holds (or will hold) the image of this url; it may not exist yet.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private static File getPostListFile(String modelName) {
		return new File(AppConstants.POST_CACHE_DIR + "/" + modelName + ".txt");
	}

	/**
	 * @return the cached text, or "" when there is none
	 */
	public static String getCachePostList(String modelName) {
		File file = getPostListFile(modelName);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	public static void saveCachePostList(String modelName, String data) {
		File dir = new File(AppConstants.POST_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getPostListFile(modelName));
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Deletes every cached post list.
	 */
	public static void deleteAllCacheFiles() {
		Utils.delAllFile(AppConstants.POST_CACHE_DIR);
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
