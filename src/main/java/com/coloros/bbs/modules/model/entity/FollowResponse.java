package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of ADD_FOLLOW: whether the member is followed now, and the server's message.
 */
public class FollowResponse extends DataResponse<Boolean> {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
