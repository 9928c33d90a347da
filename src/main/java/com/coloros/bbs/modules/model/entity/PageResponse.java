package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of USER_THREADS.
 */
public class PageResponse extends BaseResponse {
	private PageData data;

	public PageData getData() {
		return data;
	}

	public void setData(PageData data) {
		this.data = data;
	}
}
