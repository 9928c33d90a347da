/*
 * Callback contract for HTTP calls: one method receives a finished Response, the other an error
 * with message id and URL.
 */
package com.coloros.bbs.common.http;

public interface HttpListener {
	void httpClientCallBack(Response response);

	void httpClientError(int msgId, String url, String error);
}
