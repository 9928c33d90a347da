/*
 * Describes one entry of ReplyListData.list: pid, author, dateline, message, a commentNumber
 * count, rate, rateTimes and a list of CommentEntity. It is a plain class and does not extend
 * JavaBean.
 */
package com.coloros.bbs.modules.data.entity;

import java.util.List;

/**
 * A reply of a thread with its newest comments, its comment count and its ratings.
 */
public class ReplyEntity {
	private String pid;
	private String author;
	private String dateline;
	private String message;
	/**
	 * commentNumber is set separately from comments and is not derived from it, so the two can
	 * differ; e.g. "12" alongside 3 comment entries.
	 */
	private String commentNumber;
	private String rate;
	/**
	 * rate and rateTimes are both text. Parse them before any arithmetic, and check rateTimes for
	 * null or "0" before dividing by it.
	 */
	private String rateTimes;
	private List<CommentEntity> comments;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRateTimes() {
		return rateTimes;
	}

	public void setRateTimes(String rateTimes) {
		this.rateTimes = rateTimes;
	}

	public List<CommentEntity> getComments() {
		return comments;
	}

	public void setComments(List<CommentEntity> comments) {
		this.comments = comments;
	}
}
