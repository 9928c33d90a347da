/*
 * Holds one attachment value as a string, stored and returned unchanged, null until set.
 */
package com.coloros.bbs.modules.bean;

public class ImageBean extends JavaBean {

	private static final long serialVersionUID = 1418323769765713993L;

	private String attachment;

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
