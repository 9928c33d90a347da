package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.modules.bean.PostListPage;

public interface IPostInfoListRequest {

	/**
	 * 主版块帖子列表请求接口
	 * @param url 请求的url，指定版块，子版块，以及手机子版块
	 * @param auth 登录验证码
	 * @param saltkey  登录验证码
	 */
	public void getPostListByModelRequest(HttpTransAgent handle,String model,String id,String page,String url,String auth, String saltkey,int msgId);
	/**
	 * 子版块帖子列表请求接口
	 * @param fid 版块id
	 * @param auth 登录验证码
	 * @param saltkey  登录验证码
	 */
	public void getPostListByChildModelRequest(HttpTransAgent handle,String fid,String auth, String saltkey,int msgId);

	/**
	 * 通过模块和状态获取bug列表
	 * @param fid 模块
	 * @param statusId 状态
	 * @param page 第几页
	 */
	public void getBuglistByModelAndStatus(HttpTransAgent handle,String model,String fid,String statusId,int page,int msgId);

	/**
	 * 帖子筛选条件，url接口
	 * @param url
	 * @param auth
	 * @param saltkey
	 */
	public void getPostListBySortRequest(HttpTransAgent handle,String url,String model,String id,String auth, String saltkey,int msgId);

	/**
	 * 帖子翻页请求
	 * @param pagebean
	 * @param auth
	 * @param saltkey
	 */
	public void getPostListByPageNumRequest(PostListPage pagebean, String auth, String saltkey,int msgId);



}
