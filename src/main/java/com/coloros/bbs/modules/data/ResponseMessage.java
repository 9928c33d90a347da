package com.coloros.bbs.modules.data;

/**
 * The server's message text.
 */
public class ResponseMessage {
	private String messagestr;

	public String getMessagestr() {
		return messagestr;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}
}
