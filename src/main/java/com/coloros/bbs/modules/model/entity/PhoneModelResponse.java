package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

import java.util.List;

/**
 * Answer of PHONE_TYPE_URL: the phone models that feedback can be given for.
 */
public class PhoneModelResponse extends BaseResponse {
	private List<PhoneModel> data;

	public List<PhoneModel> getData() {
		return data;
	}

	public void setData(List<PhoneModel> data) {
		this.data = data;
	}
}
