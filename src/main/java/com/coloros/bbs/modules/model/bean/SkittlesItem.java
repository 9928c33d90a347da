package com.coloros.bbs.modules.model.bean;

/**
 * One rating of a post: who gave it, the score and the reason.
 */
public class SkittlesItem {
	private String username;
	private String score;
	private String reason;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
