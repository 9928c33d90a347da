package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;

/**
 * Answer of sendrate; Variables is kept as JSON text.
 */
public class CommonResponse extends JavaBean {

	private static final long serialVersionUID = 2099343828739535463L;

	private String Variables;
	private MessageBean Message;

	public String getVariables() {
		return Variables;
	}

	public void setVariables(String variables) {
		Variables = variables;
	}

	public MessageBean getMessage() {
		return Message;
	}

	public void setMessage(MessageBean message) {
		Message = message;
	}
}
