/*
 * Holds one conversation row of the PRIVATE_MESSAGES page, read from ListPageResponse's list.
 * Unlike NewsBean it uses camelCase names and keeps the other member's id and name, the last
 * author id, the last summary and time, and pmNum.
 */
package com.coloros.bbs.modules.data.model;

/**
 * A row of PRIVATE_MESSAGES: one conversation with another member; isNew "1" while it holds a
 * message not read yet.
 */
public class PrivateMessage {
	/**
	 * lastAuthorId and otherAuthorId are separate fields; comparing them shows whether the last
	 * message came from the other member.
	 */
	private String lastAuthorId;
	private String otherAuthorId;
	private String otherAuthor;
	private String lastDateline;
	private String pmNum;
	private String lastSummary;
	/**
	 * isNew is text, so compare it with "1" as a string; under that test, null or any other value
	 * counts as read.
	 */
	private String isNew;

	public String getLastAuthorId() {
		return lastAuthorId;
	}

	public void setLastAuthorId(String lastAuthorId) {
		this.lastAuthorId = lastAuthorId;
	}

	public String getOtherAuthorId() {
		return otherAuthorId;
	}

	public void setOtherAuthorId(String otherAuthorId) {
		this.otherAuthorId = otherAuthorId;
	}

	public String getOtherAuthor() {
		return otherAuthor;
	}

	public void setOtherAuthor(String otherAuthor) {
		this.otherAuthor = otherAuthor;
	}

	public String getLastDateline() {
		return lastDateline;
	}

	public void setLastDateline(String lastDateline) {
		this.lastDateline = lastDateline;
	}

	public String getPmNum() {
		return pmNum;
	}

	public void setPmNum(String pmNum) {
		this.pmNum = pmNum;
	}

	public String getLastSummary() {
		return lastSummary;
	}

	public void setLastSummary(String lastSummary) {
		this.lastSummary = lastSummary;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
}
