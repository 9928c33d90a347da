/*
 * Has the same shape as HomePostListBeanResponse, a single PostListVariables, so code that reads
 * PostListVariables handles both.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;

/**
 * Answer of threadlist for a forum tab.
 */
public class TabPostListBeanResponse extends JavaBean {

	private static final long serialVersionUID = -8953499967701338590L;

	private PostListVariables Variables;

	public PostListVariables getVariables() {
		return Variables;
	}

	public void setVariables(PostListVariables variables) {
		Variables = variables;
	}
}
