/*
 * Holds one image address of a floor, stored and returned as given with no check of its form.
 */
package com.coloros.bbs.modules.bean;

public class ChatImageBean extends JavaBean {

	private static final long serialVersionUID = -8117331127732473182L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
