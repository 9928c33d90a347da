/* Stand-in for the credit SDK's answer model (outside SDK): the server's code (0 = done), its message and the sign info. */
package com.oppo.uccreditlib.model.signinfo;

public class SignInfoResult {
	public int code;
	public String msg;
	public SignInfoData data;

	public SignInfoData getData() {
		return data;
	}
}
