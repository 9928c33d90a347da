/*
 * Builds home-screen request URLs and sends them through a caller-supplied HttpTransAgent, tagging
 * each request with a model name. The ad request limits thumbnail size unless the device is on
 * Wi-Fi and the stored HD-picture setting is on.
 */
package com.coloros.bbs.modules.main.controller;

import android.content.Context;
import android.util.Log;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.util.NetworkUtil;

/**
 * 主页的请求
 * 
 */

public class HomeRequest {
	/**
	 * 获取广告
	 * 
	 * @param handle
	 * @param url
	 * @param isPostMethod
	 * @param taskId
	 */
	public void requestGetAd(HttpTransAgent handle, String url,
			boolean isPostMethod, int taskId, Context context) {
		// Off Wi-Fi only the width cap is added. On Wi-Fi both width and height caps are added,
		// unless the HD setting is on, in which case the url is sent unchanged. The url must
		// already carry a query string, since these parameters start with '&'.
		if (!NetworkUtil.isWifi(context)) {
			url += "&thumb_image_width=200";
		} else {
			PreferencesDB shared = PreferencesDB.getInstance(context);
			boolean isOpen = shared.isGetHDPic("setting_wifi");
			if (!isOpen) {
				url += "&thumb_image_width=200" + "&thumb_image_height=200";
			}
		}
		handle.sendRequst(url, taskId, isPostMethod, "model_home_ad");
	}

	/**
	 * 获取手机信息
	 * 
	 * @param handle
	 * @param phoneInfo
	 */
	public void requestMobileInfo(HttpTransAgent handle, String phoneInfo) {
		// Spaces are stripped from phoneInfo, e.g. "A B 1" becomes "AB1". This request always uses
		// task id 30 and a non-POST call.
		String url = "http://forum.example/api/mobile/?" + "version=5"
				+ "&" + "module=phone_info" + "&" + "phone_type="
				+ phoneInfo.replace(" ", "");
		handle.sendRequst(url, 30, false, "model_home_mobile");
		Log.i("PHONE_TYPE", phoneInfo.replace(" ", ""));
	}
}
