package com.coloros.bbs.modules.postcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

import java.util.Map;

public interface IPostReplyOrCommeRequest {

	/**
	 * 帖子回复列表请求接口
	 * @param url 
	 */
	public void getReplyListRequest(HttpTransAgent handle,String url);
	/**
	 * 帖子回复列表请求接口
	 * @param auth 登录验证码
	 * @param saltkey  登录验证码
	 */
	public void getCommentListRequest(HttpTransAgent handle,String auth, String saltkey);

	/**
	 * 新发帖子
	 * @param url
	 */
	public void sendNewChatRequest(HttpTransAgent handle,String url);

	/**
	 * 详细反馈
	 * @param url
	 */
	public void sendBugDetailRequest(HttpTransAgent handle,String url);

	/**
	 * 评论回复(弹出框)
	 * @param url
	 */
	public void sendCommentRequest(HttpTransAgent handle,String url);

	/**
	 * 上传图片
	 * @param urlParam
	 */
	public void uploadFileRequest(HttpTransAgent handle,Map<String,String> urlParam);


	/**上传反馈图片
	 * @param urlParam
	 * @param isPicture
	 */
	public void uploadBuglistFile(HttpTransAgent handle,Map<String,String> urlParam,boolean isPicture);

	/**
	 * 帖子回复的回复
	 * @param url
	 */
	public void sendCommentReply(HttpTransAgent handle,String url);

	/**
	 * 登录状态下的收藏
	 * @param handle
	 * @param tid
	 * @param auth
	 * @param saltkey
	 */
	public void collectPostRequest(HttpTransAgent handle,String tid,String auth, String saltkey);


	/**
	 * 加分
	 * @param handle
	 * @param map
	 */
	public void sendScoreRequest(HttpTransAgent handle,Map<String,String> map);


	public void sendMessageReply(HttpTransAgent handle, String formhash,
								 String touid, String message, String auth, String saltkey);
}
