/*
 * Implements the post and reply requests by prefixing a module-specific API URL to the caller's
 * query string and passing it to the given HttpTransAgent with a fixed message id per action.
 * Caller strings are appended right after the base query, so each needs its own leading &. Text
 * requests go through sendRequst, while both file uploads go through sendRequstMap with their
 * parameters as a map.
 */
package com.coloros.bbs.modules.postcenter.controller;

import android.util.Log;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.util.Utility;

import java.util.Map;

public class PostReplyOrCommentRequest implements IPostReplyOrCommeRequest {
	private static final String TAG = PostReplyOrCommentRequest.class
			.getSimpleName();
	@Override
	public void getReplyListRequest(HttpTransAgent handle, String url) {

		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=viewthread"
				+ url;
		Log.i(TAG, requestUrl);
		handle.sendRequst(requestUrl, 7, true, null);
	}

	@Override
	public void getCommentListRequest(HttpTransAgent handle, String auth,
			String saltkey) {
	}

	@Override
	public void sendNewChatRequest(HttpTransAgent handle, String url) {

		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=newthread"+ url;

		Log.i(TAG, requestUrl);

		handle.sendRequst(requestUrl, 9, true, null);
	}

	@Override
	public void sendBugDetailRequest(HttpTransAgent handle, String url) {
		// Unlike the other text requests, this base URL carries no mobile=no parameter, and it
		// uses message id 38.
		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?version=5&module=post_buglist"
				+ url;

		Log.i(TAG, requestUrl);

		handle.sendRequst(requestUrl, 38, true, null);
	}

	@Override
	public void sendCommentRequest(HttpTransAgent handle, String url) {

		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=sendreply"
				+ url;

		Log.i(TAG, requestUrl);

		// Uses message id 10, the same as sendCommentReply, which differs only by the comment=yes
		// parameter.
		handle.sendRequst(requestUrl, 10, true, null);
	}

	@Override
	public void uploadFileRequest(HttpTransAgent handle, Map<String, String> urlParam) {
		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=forumupload";

		Log.i("上传图片url：", requestUrl);

		handle.sendRequstMap(requestUrl, 11, urlParam);
	}

	//上传反馈图片
	@Override
	public void uploadBuglistFile(HttpTransAgent handle, Map<String, String> param,boolean isPicture) {
		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=buglistupload";
		// Pictures go out with message id 12; other attachments use 11, the same id as
		// uploadFileRequest, against the same buglistupload URL.
		if(isPicture){
			Log.i("上传图片url：", requestUrl);
			handle.sendRequstMap(requestUrl, 12, param);
		}else{
			Log.i("上传附件url：", requestUrl);
			handle.sendRequstMap(requestUrl, 11, param);
		}



	}

	@Override
	public void sendCommentReply(HttpTransAgent handle, String url) {
		String requestUrl = "http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=sendreply&comment=yes"+ url;

		Log.i(TAG, requestUrl);

		handle.sendRequst(requestUrl, 10, true, null);
	}

	@Override
	public void collectPostRequest(HttpTransAgent handle, String tid,
			String auth, String saltkey) {
		// Login values are appended here, and the third argument is false, unlike the post and
		// reply requests.
		String url = "http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=favthread&id="
				+ tid + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey;

		handle.sendRequst(url, 19, false, null);
	}

	@Override
	public void sendScoreRequest(HttpTransAgent handle,
			Map<String, String> map) {

		// If Utility.encodeUrl throws, the exception is printed and no request is sent.
		try {
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&mobile=no&module=sendrate&"
					+ Utility.encodeUrl(map);

			handle.sendRequst(url, 31, true, null);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void sendMessageReply(HttpTransAgent handle, String formhash,
			String touid, String message, String auth, String saltkey) {
		try {
			// formhash, touid and message are inserted as given through the %s placeholders, and
			// the auth pair is appended after the template's trailing &.
			String url = String
					.format("http://bbs.forum.example/api/mobile/?version=5&module=sendpm&formhash=%s&touid=%s&pmid=0&pmsubmit=true&message=%s&",
							formhash,touid, message)
					+ "&oppo_auth="
					+ auth
					+ "&oppo_saltkey=" + saltkey;

			handle.sendRequst(url, 36, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
