package com.coloros.bbs.modules.data.model;

/**
 * A row of NOTIFICATION_MESSAGES: a note for the member about a thread.
 */
public class NotificationItem {
	private String note;
	private String dateline;
	private String tid;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}
