package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * The session check: data is true while the session that the request carries is valid.
 */
public class CheckAuthResponse extends BaseResponse {

	private Boolean data;

	public Boolean getData() {
		return data;
	}

	public void setData(Boolean data) {
		this.data = data;
	}
}
