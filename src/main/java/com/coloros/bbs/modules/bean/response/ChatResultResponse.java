package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.ChatResultVarBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;

/**
 * Answer of newthread, sendreply and post_buglist.
 */
public class ChatResultResponse extends JavaBean {

	private static final long serialVersionUID = -5179834634945622068L;

	private ChatResultVarBean Variables;
	private MessageBean Message;

	public ChatResultVarBean getVariables() {
		return Variables;
	}

	public void setVariables(ChatResultVarBean variables) {
		Variables = variables;
	}

	public MessageBean getMessage() {
		return Message;
	}

	public void setMessage(MessageBean message) {
		Message = message;
	}
}
