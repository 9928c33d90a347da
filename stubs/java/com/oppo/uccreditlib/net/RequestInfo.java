/* Stand-in for the credit SDK's RequestInfo (com.oppo.uccreditlib.net, outside SDK): a request's command and parameters. */
package com.oppo.uccreditlib.net;

public class RequestInfo {
	public int cmd;
	public Object param;

	public RequestInfo(int cmd) {
		this.cmd = cmd;
	}
}
