/*
 * Stand-in for the credit SDK's UrlConfig (com.oppo.uccreditlib.net, outside SDK): the credit server's
 * base URL and the URL of each command. The host is a name; the JVM's proxy setting decides where it goes.
 */
package com.oppo.uccreditlib.net;

public class UrlConfig {
	public static final int CMD_SIGN = 90000001;

	public static String getBaseUrl() {
		return "http://credit.forum.example/";
	}

	public static String getUrl(int cmd) {
		return getBaseUrl() + (cmd == CMD_SIGN ? "api/sign" : "api/sign/info");
	}
}
