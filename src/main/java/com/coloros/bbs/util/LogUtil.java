/*
 * Error-level logging; String.valueOf turns a null message into the text "null".
 */
package com.coloros.bbs.util;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable t, String msg) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
