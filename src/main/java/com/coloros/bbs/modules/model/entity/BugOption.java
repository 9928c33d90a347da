package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;

/**
 * One option of the feedback form or the feedback list filter: its shown name and the value sent.
 */
public class BugOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
