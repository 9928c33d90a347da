package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The forums of the post picker, handed to the write sheet as "post_forum_data".
 */
public class PostForumData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ForumItemEntity> list;

	public List<ForumItemEntity> getList() {
		return list;
	}

	public void setList(List<ForumItemEntity> list) {
		this.list = list;
	}
}
