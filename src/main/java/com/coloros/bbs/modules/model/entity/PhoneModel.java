package com.coloros.bbs.modules.model.entity;

/**
 * One phone model of PHONE_TYPE_URL's list, offered in the feedback form.
 */
public class PhoneModel {
	private String model;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
