/*
 * Carries one page of feedback rows with the page number and page total, all paging values kept as
 * text.
 */
package com.coloros.bbs.modules.bean;

import java.util.ArrayList;

/**
 * Variables of the buglist answer.
 */
public class FeedbackVariables extends JavaBean {

	private static final long serialVersionUID = 3076874034299491665L;

	/**
	 * Parse both before testing for a next page: as text "9" compares greater than "10".
	 */
	private String page;
	private String totalpage;
	private ArrayList<BuglistBean> search_data;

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

	public ArrayList<BuglistBean> getSearch_data() {
		return search_data;
	}

	public void setSearch_data(ArrayList<BuglistBean> search_data) {
		this.search_data = search_data;
	}
}
