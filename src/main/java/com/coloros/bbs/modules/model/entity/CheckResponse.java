package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of IS_SIGN_IN_URL: whether the member has signed in today.
 */
public class CheckResponse extends BaseResponse {
	private Boolean data;

	public Boolean getData() {
		return data;
	}

	public void setData(Boolean data) {
		this.data = data;
	}
}
