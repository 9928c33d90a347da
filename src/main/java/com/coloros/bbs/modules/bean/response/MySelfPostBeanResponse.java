/*
 * Reads the mythread answer into MyPostVariables, whose list holds MySelfPostListBean rows. It
 * mirrors MyReplyPostResponse but uses its own row type.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MySelfPostListBean;
import java.util.List;

/**
 * Answer of module=mythread.
 */
public class MySelfPostBeanResponse extends JavaBean {

	private static final long serialVersionUID = 8813378969166344461L;

	private MyPostVariables Variables;

	public MyPostVariables getVariables() {
		return Variables;
	}

	public void setVariables(MyPostVariables variables) {
		Variables = variables;
	}

	public static class MyPostVariables extends JavaBean {

		private static final long serialVersionUID = -3515597581561679304L;

		/**
		 * Only the list is stored, with no page or count fields beside it, and it is null until
		 * setList is called.
		 */
		private List<MySelfPostListBean> list;

		public List<MySelfPostListBean> getList() {
			return list;
		}

		public void setList(List<MySelfPostListBean> list) {
			this.list = list;
		}
	}
}
