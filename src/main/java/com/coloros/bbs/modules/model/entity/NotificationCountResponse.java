package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

public class NotificationCountResponse extends BaseResponse {

	private NotificationCount data;

	public NotificationCount getData() {
		return data;
	}

	public void setData(NotificationCount data) {
		this.data = data;
	}
}
