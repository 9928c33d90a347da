/*
 * Builds phone-section request URLs, appends the auth and saltkey login parameters, and hands them
 * to the given HttpTransAgent with a fixed message id per request.
 */
package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

public class MobileModeRequest implements IMoblieModeRequest {

	@Override
	public void getMobileInfoRequest(HttpTransAgent handle, String auth, String saltkey) {
		String loginInfo="&oppo_auth="+auth+"&oppo_saltkey="+saltkey;
		String url="http://bbs.forum.example/api/mobile/?version=5&module=phones&mobile=no&code=download_and_rom";

		handle.sendRequst(url+loginInfo, 8,true,"model_mobile_list");
	}

	@Override
	public void getRomInfoRequest(HttpTransAgent handle, String tid, String auth, String saltkey) {
		String loginInfo="&oppo_auth="+auth+"&oppo_saltkey="+saltkey;
		// tid is sent as the pid parameter, and unlike the device list, null is passed as the
		// fourth argument.
		String url="http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=phones&code=rom&pid="+tid+loginInfo;
		handle.sendRequst(url, 21, true, null);
	}

}
