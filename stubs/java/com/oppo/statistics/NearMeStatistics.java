/*
 * Stand-in for the vendor's NearMe statistics SDK (com.oppo.statistics), which no registry
 * serves. Records nothing; an event is only written to the system log.
 */
package com.oppo.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class NearMeStatistics {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		Log.i("NearMeStatistics", "event " + eventId + (params == null ? "" : " " + params));
	}
}
