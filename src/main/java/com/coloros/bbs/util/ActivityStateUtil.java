package com.coloros.bbs.util;

import android.app.Activity;
import android.content.Context;

import com.oppo.statistics.NearMeStatistics;

/**
 * Reports a screen's resume and pause to the statistics service, as the main screens do.
 */
public class ActivityStateUtil {

	public static void onResume(Context context, Activity activity) {
		NearMeStatistics.onResume(context);
	}

	public static void onPause(Context context) {
		NearMeStatistics.onPause(context);
	}
}
