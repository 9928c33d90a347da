/* Stand-in for the credit SDK's logger (outside SDK): writes to Android's log. */
package com.oppo.uccreditlib.utils;

import android.util.Log;

public class LogUtils {

	public static void log(String msg) {
		Log.d("uccreditlib", msg);
	}
}
