/*
 * Holds one row of the mythread answer, as read into MySelfPostBeanResponse.MyPostVariables.list.
 * Its properties are plain strings, each with a getter and setter, and the class has no logic of
 * its own.
 */
package com.coloros.bbs.modules.bean;

public class MySelfPostListBean extends JavaBean {

	private static final long serialVersionUID = -8031845623951950168L;

	private String tid;
	private String subject;
	/**
	 * replies is kept as text like every field here, so a caller that needs a count must parse it
	 * and handle null or non-numeric values.
	 */
	private String replies;
	private String authorid;
	private String dateline;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
