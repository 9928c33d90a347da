package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;

/**
 * A search keyword that the init answer recommends.
 */
public class SearchKeyword implements Serializable {

	private static final long serialVersionUID = -1838211720357541176L;

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
