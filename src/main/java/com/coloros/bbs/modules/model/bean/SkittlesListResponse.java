package com.coloros.bbs.modules.model.bean;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of POST_SCORE_LIST_URL.
 */
public class SkittlesListResponse extends BaseResponse {
	private SkittlesListData data;

	public SkittlesListData getData() {
		return data;
	}

	public void setData(SkittlesListData data) {
		this.data = data;
	}
}
