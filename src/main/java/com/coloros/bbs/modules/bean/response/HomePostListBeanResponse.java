/*
 * Wraps a PostListVariables, the same Variables type that TabPostListBeanResponse uses, so thread
 * rows from these answers share one parsing shape.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;

/**
 * Answer of the hot list and of searchthread.
 */
public class HomePostListBeanResponse extends JavaBean {

	private static final long serialVersionUID = -955142304490387574L;

	private PostListVariables Variables;

	public PostListVariables getVariables() {
		return Variables;
	}

	public void setVariables(PostListVariables variables) {
		Variables = variables;
	}
}
