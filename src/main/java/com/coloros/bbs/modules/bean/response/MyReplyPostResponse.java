/*
 * Reads the myreplythread answer into MyReplyVariables, whose list holds MyReplyBean rows. Unlike
 * NewsResponse's variables, it has no paging fields.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MyReplyBean;
import java.util.List;

/**
 * Answer of module=myreplythread.
 */
public class MyReplyPostResponse extends JavaBean {

	private static final long serialVersionUID = 2680320422308084777L;

	private MyReplyVariables Variables;

	public MyReplyVariables getVariables() {
		return Variables;
	}

	public void setVariables(MyReplyVariables variables) {
		Variables = variables;
	}

	public static class MyReplyVariables extends JavaBean {

		private static final long serialVersionUID = -5279927912810906798L;

		/**
		 * list is null until setList is called, so check it before iterating.
		 */
		private List<MyReplyBean> list;

		public List<MyReplyBean> getList() {
			return list;
		}

		public void setList(List<MyReplyBean> list) {
			this.list = list;
		}
	}
}
