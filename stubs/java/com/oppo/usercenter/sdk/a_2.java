/*
 * Plain stand-in for the vendor's user-centre sign-in SDK (com.oppo.usercenter.sdk, obfuscated
 * name kept), which no registry serves: a user is signed in when the app holds a session (the
 * "auth" preference that the forum's login stores).
 */
package com.oppo.usercenter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.bbs.db.PreferencesDB;

public class a_2 {

	/** Whether a user is signed in. */
	public static boolean a(Context context, String appId) {
		return !TextUtils.isEmpty(PreferencesDB.getInstance(context).getValue(PreferencesDB.AUTH));
	}
}
