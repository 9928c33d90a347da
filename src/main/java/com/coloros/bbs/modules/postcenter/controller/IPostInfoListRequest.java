package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.modules.bean.PostListPage;

public interface IPostInfoListRequest {

	/**
	 * 主版块帖子列表请求接口
	 * @param url 请求的url，指定版块，子版块，以及手机子版块
	 * @param openid 登录验证码
	 * @param openkey  登录验证码
	 */
	public void getPostListByModelRequest(HttpTransAgent handle,String mModel,String mId,String page,String url,String openid, String openkey,int msgId);
	/**
	 * 子版块帖子列表请求接口
	 * @param fid 版块id
	 * @param openid 登录验证码
	 * @param openkey  登录验证码
	 */
	public void getPostListByChildModelRequest(HttpTransAgent handle,String fid,String openid, String openkey,int msgId);

	/**
	 * 通过模块和状态获取bug列表
	 * @param fid 模块
	 * @param statusId 状态
	 * @param page 第几页
	 */
	public void getBuglistByModelAndStatus(HttpTransAgent handle,String model,String fid,String statusId,int page,int msgID);

	/**
	 * 帖子筛选条件，url接口
	 * @param url
	 * @param openid
	 * @param openkey
	 */
	public void getPostListBySortRequest(HttpTransAgent handle,String url,String msg,String id,String openid, String openkey,int msgId);

	/**
	 * 帖子翻页请求
	 * @param pagebean
	 * @param openid
	 * @param openkey
	 */
	public void getPostListByPageNumRequest(PostListPage pagebean, String openid, String openkey,int msgId);



}
