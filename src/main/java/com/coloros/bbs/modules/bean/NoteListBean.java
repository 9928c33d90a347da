/*
 * Holds one notice of the mynotelist answer and is the value type of NoteListBeanResponse's map.
 * The string fields are filled from the answer, while hasRead is a plain boolean that starts false
 * on every new instance.
 */
package com.coloros.bbs.modules.bean;

/**
 * A notice of mynotelist; hasRead is set by the app from its read history.
 */
public class NoteListBean extends JavaBean {

	private static final long serialVersionUID = 8590944854698563965L;

	private String id;
	private String tid;
	private String note;
	private String authorid;
	private String dateline;
	/**
	 * A new instance has hasRead false, so a notice counts as unread until setHasRead(true) is
	 * called.
	 */
	private boolean hasRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
