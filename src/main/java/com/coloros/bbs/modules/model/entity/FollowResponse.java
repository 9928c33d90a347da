package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of ADD_FOLLOW: whether the member is followed now, and the server's message.
 */
public class FollowResponse extends BaseResponse {
	private Boolean data;
	private String message;

	public Boolean getData() {
		return data;
	}

	public void setData(Boolean data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
