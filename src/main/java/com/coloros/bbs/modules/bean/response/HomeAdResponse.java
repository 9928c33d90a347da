/*
 * Reads the ad answer into AdVariables, which holds a list of HomeAdBean rows and a single welcome
 * string.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.HomeAdBean;
import com.coloros.bbs.modules.bean.JavaBean;
import java.util.List;

/**
 * Answer of module=ad; welcome is the splash picture URL.
 */
public class HomeAdResponse extends JavaBean {

	private static final long serialVersionUID = -17225624098430092L;

	private AdVariables Variables;

	public AdVariables getVariables() {
		return Variables;
	}

	public void setVariables(AdVariables variables) {
		Variables = variables;
	}

	public static class AdVariables extends JavaBean {

		private static final long serialVersionUID = -3193379919410950602L;

		/**
		 * ad_list and welcome keep the answer's snake_case spelling in their accessors too. Both
		 * are null until set, so check them before use.
		 */
		private List<HomeAdBean> ad_list;
		private String welcome;

		public List<HomeAdBean> getAd_list() {
			return ad_list;
		}

		public void setAd_list(List<HomeAdBean> ad_list) {
			this.ad_list = ad_list;
		}

		public String getWelcome() {
			return welcome;
		}

		public void setWelcome(String welcome) {
			this.welcome = welcome;
		}
	}
}
