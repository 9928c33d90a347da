/*
 * Holds one forum of a navigation group and, in sub, the forums beneath it, each a ForumsSubBean
 * with its own thread types.
 */
package com.coloros.bbs.modules.bean;

import java.util.ArrayList;

/**
 * A forum of a navigation group; fup "1" means it has sub-forums.
 */
public class ForumSquareNavBean extends JavaBean {

	private static final long serialVersionUID = -8771358287509533218L;

	private String fid;
	private String name;
	/**
	 * Text, not a flag: compare with "1".equals(fup), which also copes with a null fup.
	 */
	private String fup;
	private ArrayList<ForumsSubBean> sub;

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

	public String getFup() {
		return fup;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public ArrayList<ForumsSubBean> getSub() {
		return sub;
	}

	public void setSub(ArrayList<ForumsSubBean> sub) {
		this.sub = sub;
	}
}
