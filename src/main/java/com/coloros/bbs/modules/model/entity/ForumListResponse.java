package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of POST_FORUMS_URL.
 */
public class ForumListResponse extends BaseResponse {
	private ForumListData data;

	public ForumListData getData() {
		return data;
	}

	public void setData(ForumListData data) {
		this.data = data;
	}
}
