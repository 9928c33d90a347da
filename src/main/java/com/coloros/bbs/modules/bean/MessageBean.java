/*
 * Holds the two text parts of a Message block, messageval and messagestr, each stored and returned
 * unchanged and null until set.
 */
package com.coloros.bbs.modules.bean;

/**
 * The Message part of an answer.
 */
public class MessageBean extends JavaBean {

	private static final long serialVersionUID = -4739274013745268832L;

	private String messageval;
	private String messagestr;

	public String getMessageval() {
		return messageval;
	}

	public void setMessageval(String messageval) {
		this.messageval = messageval;
	}

	public String getMessagestr() {
		return messagestr;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}
}
