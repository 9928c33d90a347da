package com.coloros.bbs.modules.model.response;

import com.coloros.bbs.modules.bean.ChatResultVarBean;

/**
 * What a post, reply, report or upload returns: the thread and the post (as the main version's
 * post answers), the attachment id and the result code.
 */
public class PostResultData extends ChatResultVarBean {

	private static final long serialVersionUID = 1L;

	private String attachid;
	private String code;

	public String getAttachid() {
		return attachid;
	}

	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
