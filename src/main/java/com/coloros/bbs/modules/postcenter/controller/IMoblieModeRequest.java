/*
 * Declares the two phone-section requests, device list and ROM info, each sent through a
 * caller-supplied HttpTransAgent with the auth and saltkey login values.
 */
package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

public interface IMoblieModeRequest {

	public void getMobileInfoRequest(HttpTransAgent handle,String auth,String saltkey);
	/**
	 * rom下载信息请求接口
	 * @param auth
	 * @param saltkey
	 */
	public void getRomInfoRequest(HttpTransAgent handle,String tid,String auth,String saltkey);
}
