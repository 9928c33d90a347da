/*
 * Holds one feedback row as plain text fields, each stored by its setter and returned unchanged by
 * its getter; nothing here checks or converts a value, and any field never set stays null.
 */
package com.coloros.bbs.modules.bean;

/**
 * A row of the feedback list (Variables.search_data of the buglist answer); status_color is "#rrggbb".
 */
public class BuglistBean extends JavaBean {

	private static final long serialVersionUID = -5550528691282394780L;

	private String tid;
	private String subject;
	private String replies;
	private String author;
	private String dateline;
	private String status;
	/**
	 * The underscore is part of the property name status_color that getStatus_color and
	 * setStatus_color expose, so renaming the field or either accessor changes the key they match.
	 */
	private String status_color;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_color() {
		return status_color;
	}

	public void setStatus_color(String status_color) {
		this.status_color = status_color;
	}
}
