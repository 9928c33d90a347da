/* Stand-in for the credit SDK's sign-info cache (outside SDK): the last sign info of each account, as JSON in the SDK's preferences. */
package com.oppo.uccreditlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.oppo.uccreditlib.model.signinfo.SignInfoResult;

public class SignInfoCache {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("uccreditlib_sign_info", Context.MODE_PRIVATE);
	}

	public static SignInfoResult get(Context context, String accountId) {
		String json = prefs(context).getString(accountId, null);
		return json == null ? null : JSON.parseObject(json, SignInfoResult.class);
	}

	public static void put(Context context, String accountId, SignInfoResult result) {
		prefs(context).edit().putString(accountId, JSON.toJSONString(result)).apply();
	}
}
