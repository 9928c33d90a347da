/*
 * A single shared instance, made on the first getInstance call, passes each event and its
 * parameters to the statistics library's onEvent with the application context.
 */
package com.coloros.bbs.stats;

import android.content.Context;

import com.oppo.statistics.NearMeStatistics;

import java.util.Map;

/**
 * The app's statistics events, handed on to the statistics SDK.
 */
public class StatisticsManager {
	private static StatisticsManager instance;
	private final Context context;

	private StatisticsManager(Context context) {
		// Keeps the application context rather than the caller's, so the singleton holds no
		// activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * synchronized so two first calls on different threads can't build two instances; later calls
	 * ignore their context.
	 */
	public static synchronized StatisticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsManager(context);
		}
		return instance;
	}

	public void onEvent(String eventId, Map<String, String> params) {
		NearMeStatistics.onEvent(context, eventId, params);
	}
}
