/*
 * Holds one rating entry as string properties: the pid it belongs to, a uid and username,
 * dateline, score and extcredits, each with a plain getter and setter.
 */
package com.coloros.bbs.modules.bean;

public class PostAuthorScoreBean extends JavaBean {

	private static final long serialVersionUID = 325722993221554881L;

	private String pid;
	private String uid;
	private String username;
	private String dateline;
	/**
	 * score is text, so parse it before adding entries up; as strings, "2" and "3" would
	 * concatenate to "23" instead of summing to 5.
	 */
	private String score;
	private String extcredits;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getExtcredits() {
		return extcredits;
	}

	public void setExtcredits(String extcredits) {
		this.extcredits = extcredits;
	}
}
