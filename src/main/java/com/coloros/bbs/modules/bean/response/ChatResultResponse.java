/*
 * Adds a typed ChatResultVarBean Variables to the Message inherited from CommonMsgResponse, so one
 * object holds both the server message and the result data.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.ChatResultVarBean;

/**
 * Answer of newthread, sendreply and post_buglist.
 */
public class ChatResultResponse extends CommonMsgResponse {

	private static final long serialVersionUID = -5179834634945622068L;

	private ChatResultVarBean Variables;

	public ChatResultVarBean getVariables() {
		return Variables;
	}

	public void setVariables(ChatResultVarBean variables) {
		Variables = variables;
	}
}
