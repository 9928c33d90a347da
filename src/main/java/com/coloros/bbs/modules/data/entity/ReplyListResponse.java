package com.coloros.bbs.modules.data.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of COMMENT_LIST_URL.
 */
public class ReplyListResponse extends BaseResponse {
	private ReplyListData data;

	public ReplyListData getData() {
		return data;
	}

	public void setData(ReplyListData data) {
		this.data = data;
	}
}
