package com.coloros.bbs.modules.model.response;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * The answer of a post, reply, report or upload.
 */
public class ApiResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private PostResultData data;
	private String message;

	public PostResultData getData() {
		return data;
	}

	public void setData(PostResultData data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
