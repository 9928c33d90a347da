package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The feedback settings: the statuses of the feedback list, the forums that take feedback, and the
 * options of the feedback form (type, frequency, level).
 */
public class BugInitData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BugOption> status;
	private List<ForumEntity> forum;
	private List<BugOption> type;
	private List<BugOption> frequency;
	private List<BugOption> level;

	public List<BugOption> getStatus() {
		return status;
	}

	public void setStatus(List<BugOption> status) {
		this.status = status;
	}

	public List<ForumEntity> getForum() {
		return forum;
	}

	public void setForum(List<ForumEntity> forum) {
		this.forum = forum;
	}

	public List<BugOption> getType() {
		return type;
	}

	public void setType(List<BugOption> type) {
		this.type = type;
	}

	public List<BugOption> getFrequency() {
		return frequency;
	}

	public void setFrequency(List<BugOption> frequency) {
		this.frequency = frequency;
	}

	public List<BugOption> getLevel() {
		return level;
	}

	public void setLevel(List<BugOption> level) {
		this.level = level;
	}
}
