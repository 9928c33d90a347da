/*
 * Carries the tid and pid returned by a posting answer, both held as text and null until their
 * setters run.
 */
package com.coloros.bbs.modules.bean;

/**
 * Variables of the newthread, sendreply and post_buglist answers.
 */
public class ChatResultVarBean extends JavaBean {

	private static final long serialVersionUID = -756957501238160390L;

	private String tid;
	private String pid;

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
}
