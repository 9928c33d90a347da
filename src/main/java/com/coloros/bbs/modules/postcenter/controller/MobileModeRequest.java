package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

public class MobileModeRequest implements IMoblieModeRequest {

	@Override
	public void getMobileInfoRequest(HttpTransAgent handle, String openid, String openkey) {
		String temp="&oppo_auth="+openid+"&oppo_saltkey="+openkey;
		String url="http://bbs.forum.example/api/mobile/?version=5&module=phones&mobile=no&code=download_and_rom";

		handle.sendRequst(url+temp, 8,true,"model_mobile_list");
	}

	@Override
	public void getRomInfoRequest(HttpTransAgent handle, String tid, String openid, String openkey) {
		String temp="&oppo_auth="+openid+"&oppo_saltkey="+openkey;
		String url="http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=phones&code=rom&pid="+tid+temp;
		handle.sendRequst(url, 21, true, null);
	}

}
