package com.coloros.bbs.modules.data.entity;

import com.coloros.bbs.modules.bean.CommentBean;

/**
 * A comment on a reply: its text and author, as a comment of the main version.
 */
public class CommentEntity extends CommentBean {
	private static final long serialVersionUID = 1L;
}
