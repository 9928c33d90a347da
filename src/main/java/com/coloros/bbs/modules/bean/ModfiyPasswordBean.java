/*
 * Holds a status and msg pair as text, each null until set; test status with equals, since it is a
 * String, not a number.
 */
package com.coloros.bbs.modules.bean;

public class ModfiyPasswordBean extends JavaBean {

	private static final long serialVersionUID = 1811243878601162119L;

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
