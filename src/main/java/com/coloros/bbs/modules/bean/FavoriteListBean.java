/*
 * Holds one favourite row as text fields, stored and read back without change.
 */
package com.coloros.bbs.modules.bean;

/**
 * A favourite thread; id is the tid, dateline is in seconds.
 */
public class FavoriteListBean extends JavaBean {

	private static final long serialVersionUID = -849715187480334878L;

	/**
	 * Separate from id, which holds the tid; passing one where the other is expected sends the
	 * wrong number.
	 */
	private String favid;
	private String id;
	private String title;
	private String replies;
	/**
	 * Seconds as text: parse to long and multiply by 1000 for milliseconds, so "100" becomes
	 * 100000.
	 */
	private String dateline;

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
