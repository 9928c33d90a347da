/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
 * serves in this form. Records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void reportError(Context context, Throwable error) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}
}
