package com.coloros.bbs.modules.model.bean;

import java.util.List;

/**
 * A page of a post's ratings; isFinal "1" marks the last page.
 */
public class SkittlesListData {
	private List<SkittlesItem> list;
	private Object isFinal;

	public List<SkittlesItem> getList() {
		return list;
	}

	public void setList(List<SkittlesItem> list) {
		this.list = list;
	}

	public Object getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(Object isFinal) {
		this.isFinal = isFinal;
	}
}
