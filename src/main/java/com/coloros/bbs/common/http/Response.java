/*
 * Public-field holder that carries one HTTP result to an HttpListener: request message id, URL,
 * modelName, result code, text data and received headers.
 */
package com.coloros.bbs.common.http;

import org.apache.http.Header;

public class Response {
	public int msgId;
	public String url;
	public String modelName;
	public int resultCode;
	public String data;
	public Header[] receiveHeaders;

}
