package com.coloros.bbs.modules.data.model;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of PUBLIC_MESSAGE_DETAIL: the public message, or no data and the reason.
 */
public class PublicMessageResponse extends BaseResponse {
	private PublicMessage data;
	private String message;

	public PublicMessage getData() {
		return data;
	}

	public void setData(PublicMessage data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
