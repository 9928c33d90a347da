package com.coloros.bbs.modules.model.response;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * The answer of a post, reply, report or upload.
 */
public class ApiResponse extends DataResponse<PostResultData> {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
