package com.coloros.bbs.modules.bean;

/**
 * Variables of an upload answer: code > 0 is the attachment id, below 0 an error.
 */
public class PhotoBean extends JavaBean {

	private static final long serialVersionUID = -8933241223722570716L;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
