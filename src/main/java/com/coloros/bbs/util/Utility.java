/*
 * Two helpers: building a URL-encoded query string from a map, and turning a picked picture's Uri
 * into a file path on the device.
 */
package com.coloros.bbs.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URLEncoder;
import java.util.Map;

public class Utility {

	/**
	 * 把参数拼成 key=value&key=value，值经过URL编码
	 */
	public static String encodeUrl(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value becomes an empty one, giving "key=".
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				// Only values are encoded and keys go in as they are, so {"q": "a b"} gives
				// "q=a+b"; pairs follow the map's iteration order.
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			} catch (Exception e) {
				sb.append(entry.getKey()).append('=').append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * 由图片的Uri得到本地文件路径
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		// A provider that returns no cursor falls back to the Uri's own path.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			// An empty result gives null; a missing DATA column throws.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
