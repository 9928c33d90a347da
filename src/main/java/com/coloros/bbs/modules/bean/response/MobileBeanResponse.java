/*
 * Reads the download_and_rom answer into MobileVariables: a catlist of MobileChildBean rows and a
 * forumlist map from string keys to MobileInfoBean.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MobileChildBean;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import java.util.List;
import java.util.Map;

/**
 * Answer of module=phones&code=download_and_rom.
 */
public class MobileBeanResponse extends JavaBean {

	private static final long serialVersionUID = -3627269449818859292L;

	private MobileVariables Variables;

	public MobileVariables getVariables() {
		return Variables;
	}

	public void setVariables(MobileVariables variables) {
		Variables = variables;
	}

	public static class MobileVariables extends JavaBean {

		private static final long serialVersionUID = -6824589207544743798L;

		private List<MobileChildBean> catlist;
		/**
		 * forumlist is a JSON object rather than an array, so it maps to a Map. Its iteration
		 * order follows whatever Map implementation the parser creates, which need not match the
		 * order of the answer.
		 */
		private Map<String, MobileInfoBean> forumlist;

		public List<MobileChildBean> getCatlist() {
			return catlist;
		}

		public void setCatlist(List<MobileChildBean> catlist) {
			this.catlist = catlist;
		}

		public Map<String, MobileInfoBean> getForumlist() {
			return forumlist;
		}

		public void setForumlist(Map<String, MobileInfoBean> forumlist) {
			this.forumlist = forumlist;
		}
	}
}
