/*
 * Pairs an id with a name, both as strings, with no validation or logic of its own.
 */
package com.coloros.bbs.modules.bean;

public class ThreadType extends JavaBean {

	private static final long serialVersionUID = 1493229218181171685L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
