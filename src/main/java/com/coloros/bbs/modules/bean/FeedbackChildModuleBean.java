/*
 * Holds a fid and name pair, the entries of FeedbackModuleBean's child list, both as text and null
 * until set.
 */
package com.coloros.bbs.modules.bean;

public class FeedbackChildModuleBean extends JavaBean {

	private static final long serialVersionUID = 1332594854566646455L;

	private String fid;
	private String name;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
