/* Stand-in for the credit SDK's account helper (outside SDK): the token of the account SDK's signed-in account. */
package com.oppo.uccreditlib.utils;

import android.content.Context;

import com.oppo.usercenter.sdk.AccountAgent;

public class AccountUtils {

	public static String getToken(Context context, String appCode) {
		return AccountAgent.getToken(context, appCode);
	}
}
