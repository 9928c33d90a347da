package com.coloros.bbs.modules.model.response;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of RATE_URL: the member's score limits (GET) or the rating's result (POST), with the
 * server's message; no data when the member may not rate the post.
 */
public class SkittlesResponse extends DataResponse<SkittlesData> {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
