/*
 * Reads the mynotelist answer into NoteListVariables: the notices as a map of NoteListBean values,
 * plus the paging text page, count and perpage.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.NoteListBean;
import java.util.Map;

/**
 * Answer of module=mynotelist; list is a JSON object keyed by notice id.
 */
public class NoteListBeanResponse extends JavaBean {

	private static final long serialVersionUID = -1216884031363193760L;

	private NoteListVariables Variables;

	public NoteListVariables getVariables() {
		return Variables;
	}

	public void setVariables(NoteListVariables variables) {
		Variables = variables;
	}

	public static class NoteListVariables extends JavaBean {

		private static final long serialVersionUID = 4935195557471287303L;

		/**
		 * Because list is a Map, the notices have no index. To show them in a set order, a caller
		 * copies the values into a list and sorts it, for example by dateline, since the map's
		 * iteration order depends on the Map the parser builds.
		 */
		private Map<String, NoteListBean> list;
		private String page;
		private String count;
		private String perpage;

		public Map<String, NoteListBean> getList() {
			return list;
		}

		public void setList(Map<String, NoteListBean> list) {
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
