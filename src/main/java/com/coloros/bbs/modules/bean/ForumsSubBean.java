/*
 * Holds one sub-forum: fid and name as text plus its list of ThreadType entries, which is null
 * until set and stored without copying.
 */
package com.coloros.bbs.modules.bean;

import java.util.ArrayList;

public class ForumsSubBean extends JavaBean {

	private static final long serialVersionUID = 5112093192771247817L;

	private String fid;
	private String name;
	private ArrayList<ThreadType> types;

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

	public ArrayList<ThreadType> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<ThreadType> types) {
		this.types = types;
	}
}
