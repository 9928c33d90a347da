package com.coloros.bbs.modules.model.entity;

import java.util.List;

/**
 * A page of a member's threads; isFinal above 0 marks the last page.
 */
public class PageData {
	private List<PageItem> list;
	private String isFinal;

	public List<PageItem> getList() {
		return list;
	}

	public void setList(List<PageItem> list) {
		this.list = list;
	}

	public String getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(String isFinal) {
		this.isFinal = isFinal;
	}
}
