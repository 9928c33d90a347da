package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of FEEDBACK_LIST_URL.
 */
public class FeedbackResponse extends BaseResponse {
	private FeedbackData data;

	public FeedbackData getData() {
		return data;
	}

	public void setData(FeedbackData data) {
		this.data = data;
	}
}
