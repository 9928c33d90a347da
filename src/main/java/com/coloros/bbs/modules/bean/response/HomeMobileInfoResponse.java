/*
 * Reads the phone_info answer into MobileInfoVariables, which holds a list of MobileInfoBean
 * entries plus two loose strings, phone_name and update_url.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import java.util.List;

/**
 * Answer of module=phone_info.
 */
public class HomeMobileInfoResponse extends JavaBean {

	private static final long serialVersionUID = 7535881282434663285L;

	private MobileInfoVariables Variables;

	public MobileInfoVariables getVariables() {
		return Variables;
	}

	public void setVariables(MobileInfoVariables variables) {
		Variables = variables;
	}

	public static class MobileInfoVariables extends JavaBean {

		private static final long serialVersionUID = -1263607626951308986L;

		/**
		 * forumlist is a List here, while MobileBeanResponse types its forumlist as a Map keyed by
		 * string, so the two classes cannot read each other's answers.
		 */
		private List<MobileInfoBean> forumlist;
		private String phone_name;
		/**
		 * update_url is taken as plain text; nothing here checks that it is non-empty or a
		 * well-formed URL.
		 */
		private String update_url;

		public List<MobileInfoBean> getForumlist() {
			return forumlist;
		}

		public void setForumlist(List<MobileInfoBean> forumlist) {
			this.forumlist = forumlist;
		}

		public String getPhone_name() {
			return phone_name;
		}

		public void setPhone_name(String phone_name) {
			this.phone_name = phone_name;
		}

		public String getUpdate_url() {
			return update_url;
		}

		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}
	}
}
