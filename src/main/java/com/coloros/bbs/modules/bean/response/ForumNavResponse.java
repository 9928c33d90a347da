/*
 * Reads the forumindex answer into NavVariables, which holds two separate parts: catlist, a list
 * of ForumNavBean, and buglist, a single FeedbackNavVariables object.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.ForumNavBean;
import com.coloros.bbs.modules.bean.JavaBean;
import java.util.List;

/**
 * Answer of module=forumindex.
 */
public class ForumNavResponse extends JavaBean {

	private static final long serialVersionUID = 279875254916400039L;

	private NavVariables Variables;

	public NavVariables getVariables() {
		return Variables;
	}

	public void setVariables(NavVariables variables) {
		Variables = variables;
	}

	/**
	 * The two parts are independent and each is null until set, so a caller needs to check catlist
	 * and buglist separately before using them.
	 */
	public static class NavVariables extends JavaBean {

		private static final long serialVersionUID = 751150676489186293L;

		private List<ForumNavBean> catlist;
		private FeedbackNavVariables buglist;

		public List<ForumNavBean> getCatlist() {
			return catlist;
		}

		public void setCatlist(List<ForumNavBean> catlist) {
			this.catlist = catlist;
		}

		public FeedbackNavVariables getBuglist() {
			return buglist;
		}

		public void setBuglist(FeedbackNavVariables buglist) {
			this.buglist = buglist;
		}
	}
}
