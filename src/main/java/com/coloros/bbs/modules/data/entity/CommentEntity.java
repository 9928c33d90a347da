package com.coloros.bbs.modules.data.entity;

/**
 * A comment on a reply: its text and author.
 */
public class CommentEntity {
	private String comment;
	private String author;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
