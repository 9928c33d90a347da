package com.coloros.bbs.modules.bean;

/**
 * A row of the member's replies: the thread that was replied to, with the same fields as a row of
 * the member's own threads.
 */
public class MyReplyBean extends MySelfPostListBean {

	private static final long serialVersionUID = -5292873919858466640L;
}
