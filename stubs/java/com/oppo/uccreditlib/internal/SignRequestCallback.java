/*
 * Stand-in for the credit SDK's answer handler of the sign screen (outside SDK): binds the sign info
 * (kept in SignInfoCache), binds a sign-in's answer and sets the result (1 signed now, 2 already signed),
 * and hands any other code to the screen's handleError.
 */
package com.oppo.uccreditlib.internal;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oppo.uccreditlib.model.signinfo.SignInfoResult;
import com.oppo.uccreditlib.net.RequestCallback;
import com.oppo.uccreditlib.net.RequestInfo;
import com.oppo.uccreditlib.net.UrlConfig;
import com.oppo.uccreditlib.utils.SignInfoCache;

class SignRequestCallback implements RequestCallback {
	/** The server's code for a second sign-in on the same day; its answer still carries the sign info. */
	static final int ALREADY_SIGNED = 1201;

	private final CreditSignMainActivity activity;

	SignRequestCallback(CreditSignMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RequestInfo info, String body) {
		activity.loadingView.setVisibility(View.GONE);
		SignInfoResult result = JSON.parseObject(body, SignInfoResult.class);
		boolean sign = info.cmd == UrlConfig.CMD_SIGN;
		if (result.code != 0 && !(sign && result.code == ALREADY_SIGNED)) {
			activity.handleError(result.code, result.msg);
			return;
		}
		activity.bindSignInfo(result);
		if (sign) {
			activity.setSignResult(result.code == 0 ? 1 : 2);
		} else {
			SignInfoCache.put(activity, activity.accountId, result);
		}
	}

	@Override
	public void onFailure(RequestInfo info, int code, String msg) {
		activity.loadingView.setVisibility(View.GONE);
		activity.handleError(code, msg);
	}
}
