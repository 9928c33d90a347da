package com.coloros.bbs.modules.data.model;

/**
 * A row of PUBLIC_MESSAGES (and the answer of the detail's request): a message of the forum to
 * every member; isNew "1" while the member has not opened it.
 */
public class PublicMessage {
	private String gpmId;
	private String message;
	private String dateline;
	private String isNew;

	public String getGpmId() {
		return gpmId;
	}

	public void setGpmId(String gpmId) {
		this.gpmId = gpmId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
}
