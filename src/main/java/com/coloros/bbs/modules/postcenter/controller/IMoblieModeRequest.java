package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

public interface IMoblieModeRequest {

	public void getMobileInfoRequest(HttpTransAgent handle,String openid,String openkey);
	/**
	 * rom下载信息请求接口
	 * @param openid
	 * @param openkey
	 */
	public void getRomInfoRequest(HttpTransAgent handle,String tid,String openid,String openkey);
}
