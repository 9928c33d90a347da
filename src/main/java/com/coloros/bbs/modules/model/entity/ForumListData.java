package com.coloros.bbs.modules.model.entity;

/**
 * The forums that threads can be posted in ({ list: [ForumItemEntity] }, as PostForumData).
 */
public class ForumListData extends PostForumData {

	private static final long serialVersionUID = 1L;
}
