package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * The answer of the feedback settings request.
 */
public class BugInitResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private BugInitData data;

	public BugInitData getData() {
		return data;
	}

	public void setData(BugInitData data) {
		this.data = data;
	}
}
