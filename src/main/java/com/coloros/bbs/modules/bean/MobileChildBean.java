package com.coloros.bbs.modules.bean;

import java.util.List;

/**
 * A brand of the phones answer; forums are keys into Variables.forumlist.
 */
public class MobileChildBean extends JavaBean {

	private static final long serialVersionUID = 9148592345328693491L;

	private List<String> forums;

	public List<String> getForums() {
		return forums;
	}

	public void setForums(List<String> forums) {
		this.forums = forums;
	}
}
