package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.bean.PostInfoBean;

/**
 * One thread of a member's thread list (USER_THREADS), with the fields of a thread list row.
 */
public class PageItem extends PostInfoBean {
	private static final long serialVersionUID = 1L;
}
