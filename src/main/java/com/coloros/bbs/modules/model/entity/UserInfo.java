/*
 * Holds the header fields of a member's page as strings, exactly as the answer gives them.
 */
package com.coloros.bbs.modules.model.entity;

/**
 * A member's page header (USER_HOME_INFO): name, avatar, space background, following and follower counts, and whether the reader follows the member ("true").
 */
public class UserInfo {
	private String username;
	private String avatar;
	private String spaceBg;
	/**
	 * Counts stay strings. Callers must parse them before doing any arithmetic.
	 */
	private String following;
	private String follower;
	/**
	 * The follow state is text rather than a boolean, so callers compare it to "true".
	 */
	private String hasFollow;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSpaceBg() {
		return spaceBg;
	}

	public void setSpaceBg(String spaceBg) {
		this.spaceBg = spaceBg;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public String getHasFollow() {
		return hasFollow;
	}

	public void setHasFollow(String hasFollow) {
		this.hasFollow = hasFollow;
	}
}
