package com.coloros.bbs.modules.bean;

/**
 * A forum entry of the forum picker, built from the navigation; phone_type holds the forum's fup.
 */
public class ChildModelInfoBean extends JavaBean {

	private static final long serialVersionUID = 6810774379782686807L;

	private String fid;
	private String name;
	private String showtype;
	private String phone_type;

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

	public String getPhone_type() {
		return phone_type;
	}

	public void setPhone_type(String phone_type) {
		this.phone_type = phone_type;
	}
}
