package com.coloros.bbs.modules.model.entity;

/**
 * A feedback forum as the forum pickers list it. It is a BugForum, so one list of them serves the
 * screens that keep it as BugForum and those that keep it as ForumEntity.
 */
public class ForumEntity extends BugForum {

	private static final long serialVersionUID = 1L;
}
