package com.coloros.bbs.modules.model.entity;

import java.util.List;

/**
 * The forums that threads can be posted in.
 */
public class ForumListData {
	private List<ForumItemEntity> list;

	public List<ForumItemEntity> getList() {
		return list;
	}

	public void setList(List<ForumItemEntity> list) {
		this.list = list;
	}
}
