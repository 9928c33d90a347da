package com.coloros.bbs.modules.model.response;

import java.io.Serializable;

/**
 * What a post, reply, report or upload returns: the thread, the post, the attachment id and the
 * result code.
 */
public class PostResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tid;
	private String pid;
	private String attachid;
	private String code;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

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
