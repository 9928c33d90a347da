/*
 * Stand-in for the vendor's NearMe statistics SDK (com.oppo.statistics), which no registry
 * serves. Records nothing.
 */
package com.oppo.statistics;

import android.content.Context;

public class NearMeStatistics {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
