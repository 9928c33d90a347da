package com.coloros.bbs.modules.model.entity;

/**
 * The forums of the init answer ({ list: [ForumItemEntity] }). The main screen hands them to the
 * write sheet as its "post_forum_data", which the sheet reads as PostForumData.
 */
public class ForumInitData extends PostForumData {

	private static final long serialVersionUID = 4569001316870394617L;
}
