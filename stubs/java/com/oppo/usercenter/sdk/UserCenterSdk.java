/*
 * Plain stand-in for the vendor's user-centre sign-in SDK (com.oppo.usercenter.sdk), which no
 * registry serves: it is ready once initialised.
 */
package com.oppo.usercenter.sdk;

import android.content.Context;

public class UserCenterSdk {
	private static boolean ready;

	public static void init(Context context) {
		ready = true;
	}

	public static boolean isSdkReady(Context context, String appCode) {
		return ready;
	}
}
