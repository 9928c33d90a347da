/*
 * Wraps the myfavthread answer: the outer bean holds only its Variables part, and the nested bean
 * holds one page of favourites with the paging counts.
 */
package com.coloros.bbs.modules.bean;

import java.util.List;

/**
 * Answer of module=myfavthread.
 */
public class FavoriteListBeanResponse extends JavaBean {

	private static final long serialVersionUID = -3517568553202937024L;

	/**
	 * The capital V matches the Variables key of the answers; the setter's parameter differs only
	 * in case, so plain assignment reaches this field.
	 */
	private FavoriteListVariables Variables;

	public FavoriteListVariables getVariables() {
		return Variables;
	}

	public void setVariables(FavoriteListVariables variables) {
		Variables = variables;
	}

	public static class FavoriteListVariables extends JavaBean {

		private static final long serialVersionUID = 2614828468447191171L;

		private List<FavoriteListBean> list;
		/**
		 * All three are text, so parse them before comparing: as strings "10" sorts before "9".
		 */
		private String page;
		private String count;
		private String perpage;

		public List<FavoriteListBean> getList() {
			return list;
		}

		public void setList(List<FavoriteListBean> list) {
			this.list = list;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getPerpage() {
			return perpage;
		}

		public void setPerpage(String perpage) {
			this.perpage = perpage;
		}
	}
}
