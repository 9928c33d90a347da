/*
 * Holds one comment: who wrote it, its text and its dateline, all kept as strings exactly as set,
 * with null for any field never set.
 */
package com.coloros.bbs.modules.bean;

public class CommentBean extends JavaBean {

	private static final long serialVersionUID = -7695434890215400780L;

	private String author;
	private String comment;
	private String dateline;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
