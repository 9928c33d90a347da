package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of USER_HOME_INFO.
 */
public class UserInfoResponse extends BaseResponse {
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
