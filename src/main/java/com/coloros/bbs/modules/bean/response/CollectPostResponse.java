/*
 * Pairs the favthread answer's Variables, typed as CollectPostVariables, with the Message
 * inherited from CommonMsgResponse, so both come from a single parse.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.CollectPostVariables;

/**
 * Answer of module=favthread.
 */
public class CollectPostResponse extends CommonMsgResponse {

	private static final long serialVersionUID = 3361936396460640049L;

	private CollectPostVariables Variables;

	public CollectPostVariables getVariables() {
		return Variables;
	}

	public void setVariables(CollectPostVariables variables) {
		Variables = variables;
	}
}
