package com.coloros.bbs.modules.model.entity;

/**
 * A forum that a thread can be posted in (POST_FORUMS_URL).
 */
public class ForumItemEntity extends ForumEntity {
	private static final long serialVersionUID = 1L;
}
