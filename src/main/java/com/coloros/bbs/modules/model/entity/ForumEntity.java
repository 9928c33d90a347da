package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;

/**
 * A forum that takes feedback, as the forum pickers list it: its id and name.
 */
public class ForumEntity implements Serializable {

	private static final long serialVersionUID = 1L;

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
