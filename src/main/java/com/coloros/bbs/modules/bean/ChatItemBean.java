/*
 * Holds one floor of a thread as text fields plus its image list; each setter stores what it gets
 * and each getter returns it as is, with null for anything never set.
 */
package com.coloros.bbs.modules.bean;

import java.util.List;

/**
 * A floor of a thread (Variables.postlist of viewthread); the first one is the thread itself.
 */
public class ChatItemBean extends JavaBean {

	private static final long serialVersionUID = 1992013465362231201L;

	/**
	 * Both ids are strings, so compare them with equals rather than as numbers or with ==.
	 */
	private String pid;
	private String tid;
	private String authorid;
	private String author;
	private String avatar;
	private String dateline;
	private String message;
	private String quote;
	private String from;
	/**
	 * Each entry is a ChatImageBean with one image address; the list is null, not empty, when
	 * never set, so check it before iterating.
	 */
	private List<ChatImageBean> attachments;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public List<ChatImageBean> getAttachments() {
		return attachments;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getAttachments.
	 */
	public void setAttachments(List<ChatImageBean> attachments) {
		this.attachments = attachments;
	}
}
