package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;

/**
 * Answer read only for its Message (dsu_sign, delfavthread); the answers with Variables add them
 * to it.
 */
public class CommonMsgResponse extends JavaBean {

	private static final long serialVersionUID = 6051137238915998785L;

	private MessageBean Message;

	public MessageBean getMessage() {
		return Message;
	}

	public void setMessage(MessageBean message) {
		Message = message;
	}
}
