/* Stand-in for the credit SDK's request callback (com.oppo.uccreditlib.net, outside SDK). */
package com.oppo.uccreditlib.net;

public interface RequestCallback {
	/** The text of the server's answer. */
	void onSuccess(RequestInfo info, String body);

	/** No answer: the connection failed (code -1). */
	void onFailure(RequestInfo info, int code, String msg);
}
