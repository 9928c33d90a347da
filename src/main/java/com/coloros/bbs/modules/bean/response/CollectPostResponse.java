package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.CollectPostVariables;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;

/**
 * Answer of module=favthread.
 */
public class CollectPostResponse extends JavaBean {

	private static final long serialVersionUID = 3361936396460640049L;

	private CollectPostVariables Variables;
	private MessageBean Message;

	public CollectPostVariables getVariables() {
		return Variables;
	}

	public void setVariables(CollectPostVariables variables) {
		Variables = variables;
	}

	public MessageBean getMessage() {
		return Message;
	}

	public void setMessage(MessageBean message) {
		Message = message;
	}
}
