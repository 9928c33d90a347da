package com.oppo.upgrade.util.http;

public class UpgradeResponse {

	public int statusCode;

	public String content;

	// Set by the caller after reading content: 0 upgrade offered, 304 none.
	public int code;
}
