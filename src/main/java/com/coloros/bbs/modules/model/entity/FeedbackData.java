package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.bean.BuglistBean;
import java.util.List;

/**
 * A page of the feedback list; isFinal above 0 marks the last page.
 */
public class FeedbackData {
	private List<BuglistBean> list;
	private String isFinal;

	public List<BuglistBean> getList() {
		return list;
	}

	public void setList(List<BuglistBean> list) {
		this.list = list;
	}

	public String getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(String isFinal) {
		this.isFinal = isFinal;
	}
}
