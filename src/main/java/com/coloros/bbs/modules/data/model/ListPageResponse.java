package com.coloros.bbs.modules.data.model;

import com.alibaba.fastjson.JSONArray;
import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of a ListPageFragment's page (PRIVATE_MESSAGES, PUBLIC_MESSAGES, NOTIFICATION_MESSAGES):
 * the page's rows, read as the fragment's item bean, and isFinal "1" on the last page.
 */
public class ListPageResponse extends DataResponse<ListPageResponse.ListPageData> {

	public static class ListPageData {
		private JSONArray list;
		private String isFinal;

		public JSONArray getList() {
			return list;
		}

		public void setList(JSONArray list) {
			this.list = list;
		}

		public String getIsFinal() {
			return isFinal;
		}

		public void setIsFinal(String isFinal) {
			this.isFinal = isFinal;
		}
	}
}
