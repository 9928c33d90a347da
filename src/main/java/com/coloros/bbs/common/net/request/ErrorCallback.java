package com.coloros.bbs.common.net.request;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Where RequestManager hands its answers: the parsed answer of request requestId with the tag it
 * was sent with, or the error (errorCode as HttpTransAgent's flags: 2 cannot connect, 3 no answer
 * class for the request, 4 request error).
 */
public interface ErrorCallback {

	void onRequestSuccess(BaseResponse response, Object tag, int requestId, boolean cache);

	void onRequestError(int errorCode, int requestId, String message, Object tag);
}
