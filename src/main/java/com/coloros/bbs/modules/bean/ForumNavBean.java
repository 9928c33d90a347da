/*
 * Holds one navigation group: its own fid, name and showtype, and the forums listed under it,
 * which in turn hold their sub-forums.
 */
package com.coloros.bbs.modules.bean;

import java.util.ArrayList;

/**
 * A group of the navigation (Variables.catlist of forumindex); showtype "2" posts, "3" phones, "4" feedback.
 */
public class ForumNavBean extends JavaBean {

	private static final long serialVersionUID = 4815694951206446971L;

	private String fid;
	private String name;
	/**
	 * Kept as text, so test it with equals against "2", "3" or "4", never with ==.
	 */
	private String showtype;
	private ArrayList<ForumSquareNavBean> forums;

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

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

	public ArrayList<ForumSquareNavBean> getForums() {
		return forums;
	}

	public void setForums(ArrayList<ForumSquareNavBean> forums) {
		this.forums = forums;
	}
}
