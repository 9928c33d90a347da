/*
 * Wraps the viewthread answer's Variables object as a ChatVarBean. It extends JavaBean directly,
 * so unlike the CommonMsgResponse subclasses it carries no Message.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.ChatVarBean;
import com.coloros.bbs.modules.bean.JavaBean;

/**
 * Answer of module=viewthread.
 */
public class ChatBeanResponse extends JavaBean {

	private static final long serialVersionUID = -1835928361010548708L;

	private ChatVarBean Variables;

	public ChatVarBean getVariables() {
		return Variables;
	}

	public void setVariables(ChatVarBean variables) {
		Variables = variables;
	}
}
