package com.coloros.bbs.modules.data.model;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of PUBLIC_MESSAGE_DETAIL: the public message, or no data and the reason.
 */
public class PublicMessageResponse extends DataResponse<PublicMessage> {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
