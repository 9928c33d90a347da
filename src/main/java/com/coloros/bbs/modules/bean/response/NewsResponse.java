/*
 * Reads the mypm answer into NewsVariables: the page's NewsBean rows plus member_username and the
 * paging values page, count and perpage.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.NewsBean;
import java.util.List;

/**
 * Answer of module=mypm.
 */
public class NewsResponse extends JavaBean {

	private static final long serialVersionUID = 2024311206306768261L;

	private NewsVariables Variables;

	public NewsVariables getVariables() {
		return Variables;
	}

	public void setVariables(NewsVariables variables) {
		Variables = variables;
	}

	public static class NewsVariables extends JavaBean {

		private static final long serialVersionUID = -5438762579937956248L;

		private List<NewsBean> list;
		/**
		 * member_username sits beside the list once rather than inside each row.
		 */
		private String member_username;
		/**
		 * page, count and perpage are text, so parse them before any paging math. If count is the
		 * total number of rows, then count 45 with perpage 20 gives (45 + 20 - 1) / 20 = 3 pages.
		 */
		private String page;
		private String count;
		private String perpage;

		public List<NewsBean> getList() {
			return list;
		}

		public void setList(List<NewsBean> list) {
			this.list = list;
		}

		public String getMember_username() {
			return member_username;
		}

		public void setMember_username(String member_username) {
			this.member_username = member_username;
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
