package com.coloros.bbs.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen helpers of the screens built on RequestManager: the soft keyboard and picked files.
 */
public class ActivityHelper {

	/** Hides the keyboard before the screen closes. */
	public static void beforeFinish(Activity activity) {
		hideSoftInput(activity);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** The file path of a picked picture (Utility's work). */
	public static String getImagePath(Uri uri, Context context) {
		return Utility.getPicPathFromUri(uri, (Activity) context);
	}

	/** The file path of a picked file. */
	public static String getPathFromUri(Uri uri, Context context) {
		return Utility.getPicPathFromUri(uri, (Activity) context);
	}
}
