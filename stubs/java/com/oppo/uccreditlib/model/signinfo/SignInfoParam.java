/* Stand-in for the credit SDK's sign-info request parameters (outside SDK): the account's token, the server time last seen, the account. */
package com.oppo.uccreditlib.model.signinfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;

public class SignInfoParam {
	public String token;
	public long timestamp;
	public String accountId;

	public SignInfoParam(Context context, String token) {
		this.token = token;
	}

	public static String toJson(SignInfoParam param) {
		return JSON.toJSONString(param);
	}
}
