/*
 * Holds one feedback module with its fid, name and the child modules under it.
 */
package com.coloros.bbs.modules.bean;

import java.util.ArrayList;

public class FeedbackModuleBean extends JavaBean {

	private static final long serialVersionUID = 8926643090097017255L;

	private String fid;
	private String name;
	/**
	 * Null rather than empty when never set; the setter keeps the given list itself, not a copy.
	 */
	private ArrayList<FeedbackChildModuleBean> child;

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

	public ArrayList<FeedbackChildModuleBean> getChild() {
		return child;
	}

	public void setChild(ArrayList<FeedbackChildModuleBean> child) {
		this.child = child;
	}
}
