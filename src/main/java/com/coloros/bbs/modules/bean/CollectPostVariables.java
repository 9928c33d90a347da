/*
 * Holds two ids from a favthread answer as text; favid is the same field FavoriteListBean carries
 * beside its own id.
 */
package com.coloros.bbs.modules.bean;

/**
 * Variables of the favthread answer.
 */
public class CollectPostVariables extends JavaBean {

	private static final long serialVersionUID = -4491943367608073438L;

	private String id;
	private String favid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}
}
