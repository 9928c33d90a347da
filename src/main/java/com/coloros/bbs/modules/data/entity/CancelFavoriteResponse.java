package com.coloros.bbs.modules.data.entity;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * Answer of CANCEL_FAVORITE_URL: whether the favourite was removed.
 */
public class CancelFavoriteResponse extends BaseResponse {
	private Boolean data;

	public Boolean getData() {
		return data;
	}

	public void setData(Boolean data) {
		this.data = data;
	}
}
