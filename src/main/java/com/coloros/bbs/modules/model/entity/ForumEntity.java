package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.bean.FeedbackChildModuleBean;

/**
 * A forum that takes feedback, as the forum pickers list it: its id and name, the fields of a
 * feedback module of the main version.
 */
public class ForumEntity extends FeedbackChildModuleBean {

	private static final long serialVersionUID = 1L;
}
