package com.coloros.bbs.modules.model.entity;

/**
 * The member's unread notifications; total is a number in a String.
 */
public class NotificationCount {

	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
