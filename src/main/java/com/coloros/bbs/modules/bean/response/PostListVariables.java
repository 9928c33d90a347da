/*
 * Shared by HomePostListBeanResponse and TabPostListBeanResponse: one page of PostInfoBean rows,
 * with the current page and totalpage as text.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.PostInfoBean;
import java.util.List;

/**
 * Variables of the thread list answers (threadlist, searchthread).
 */
public class PostListVariables extends JavaBean {

	private static final long serialVersionUID = -2412655500222542254L;

	private List<PostInfoBean> forum_threadlist;
	private String page;
	/**
	 * Parse both values before comparing them: with page "2" and totalpage "10", a string
	 * comparison puts "2" after "10", while numerically 2 < 10, so more pages remain.
	 */
	private String totalpage;

	public List<PostInfoBean> getForum_threadlist() {
		return forum_threadlist;
	}

	public void setForum_threadlist(List<PostInfoBean> forum_threadlist) {
		this.forum_threadlist = forum_threadlist;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
}
