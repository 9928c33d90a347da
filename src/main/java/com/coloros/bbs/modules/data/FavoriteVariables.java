package com.coloros.bbs.modules.data;

/**
 * The favourite that FAVORITE_URL added: the thread id and the favourite's id (both above 0 when added).
 */
public class FavoriteVariables {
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
