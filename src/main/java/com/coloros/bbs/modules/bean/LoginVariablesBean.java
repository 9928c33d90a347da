/*
 * Holds the member data of an answer as one flat set of string fields, each written by its setter
 * and read back unchanged by its getter. Nothing is parsed or checked here, so counts, flags and
 * dates stay text, and any field the answer leaves out stays null. The underscore in names such as
 * member_uid is part of the property name the accessors expose, so renaming a field or an accessor
 * changes the key it matches.
 */
package com.coloros.bbs.modules.bean;

/**
 * Variables of the login and register answers.
 */
public class LoginVariablesBean extends JavaBean {

	/**
	 * Version id checked by Java serialization when an instance is read back; changing it breaks
	 * reading copies stored under the old id.
	 */
	private static final long serialVersionUID = 6099911328072638945L;

	/**
	 * The member's id as text; compare with equals, since two equal ids may be separate String
	 * objects.
	 */
	private String member_uid;
	/**
	 * Stored exactly as received; nothing here trims, decodes or combines these values.
	 */
	private String cookiepre;
	private String auth;
	private String saltkey;
	private String member_username;
	private String groupid;
	private String ismoderator;
	private String readaccess;
	private String formhash;
	/**
	 * Three avatar sizes in separate fields; none falls back to another, so a missing size reads
	 * as null even when the others are set.
	 */
	private String avatar_big;
	private String avatar_middle;
	private String avatar_small;
	/**
	 * Credit values are text; parse before adding, since "10" + "5" as strings gives "105", not
	 * 15.
	 */
	private String credits;
	/**
	 * newpm and the newprompt fields are text too; "0" is still a non-null string, so checking for
	 * null alone cannot tell "0" from any other count.
	 */
	private String newpm;
	private String newprompt;
	private String newprompt_post;
	private String newprompt_pcomment;
	/**
	 * Three numbered credit fields, each with its own accessor pair; they are not an array, so
	 * code that handles all three must name each one.
	 */
	private String extcredits1;
	private String extcredits2;
	private String extcredits3;
	/**
	 * Member counts from friends down to threadsfav, all text; a missing count is null, not "0",
	 * so parse with a null check.
	 */
	private String friends;
	private String posts;
	private String threads;
	private String digestposts;
	private String doings;
	private String blogs;
	private String albums;
	private String sharings;
	private String favtimes;
	private String sharetimes;
	private String threadsfav;
	/**
	 * has_sign is text as well, so compare its content instead of treating it as a boolean.
	 */
	private String has_sign;
	private String follower;
	private String following;
	/**
	 * Stored as received, with nothing escaped or stripped here.
	 */
	private String sightml;
	private String my_posts;
	/**
	 * regdate is text; parse it before any date arithmetic.
	 */
	private String regdate;
	/**
	 * msg and status are the same two fields ModfiyPasswordBean carries, again as text.
	 */
	private String msg;
	private String status;

	public String getMember_uid() {
		return member_uid;
	}

	/**
	 * Replaces any earlier id without checks; passing null clears it.
	 */
	public void setMember_uid(String member_uid) {
		this.member_uid = member_uid;
	}

	public String getCookiepre() {
		return cookiepre;
	}

	public void setCookiepre(String cookiepre) {
		this.cookiepre = cookiepre;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getSaltkey() {
		return saltkey;
	}

	public void setSaltkey(String saltkey) {
		this.saltkey = saltkey;
	}

	public String getMember_username() {
		return member_username;
	}

	public void setMember_username(String member_username) {
		this.member_username = member_username;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getIsmoderator() {
		return ismoderator;
	}

	public void setIsmoderator(String ismoderator) {
		this.ismoderator = ismoderator;
	}

	public String getReadaccess() {
		return readaccess;
	}

	public void setReadaccess(String readaccess) {
		this.readaccess = readaccess;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public void setAvatar_big(String avatar_big) {
		this.avatar_big = avatar_big;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getNewpm() {
		return newpm;
	}

	public void setNewpm(String newpm) {
		this.newpm = newpm;
	}

	public String getNewprompt() {
		return newprompt;
	}

	public void setNewprompt(String newprompt) {
		this.newprompt = newprompt;
	}

	public String getNewprompt_post() {
		return newprompt_post;
	}

	public void setNewprompt_post(String newprompt_post) {
		this.newprompt_post = newprompt_post;
	}

	public String getNewprompt_pcomment() {
		return newprompt_pcomment;
	}

	public void setNewprompt_pcomment(String newprompt_pcomment) {
		this.newprompt_pcomment = newprompt_pcomment;
	}

	public String getExtcredits1() {
		return extcredits1;
	}

	public void setExtcredits1(String extcredits1) {
		this.extcredits1 = extcredits1;
	}

	public String getExtcredits2() {
		return extcredits2;
	}

	public void setExtcredits2(String extcredits2) {
		this.extcredits2 = extcredits2;
	}

	public String getExtcredits3() {
		return extcredits3;
	}

	public void setExtcredits3(String extcredits3) {
		this.extcredits3 = extcredits3;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getDigestposts() {
		return digestposts;
	}

	public void setDigestposts(String digestposts) {
		this.digestposts = digestposts;
	}

	public String getDoings() {
		return doings;
	}

	public void setDoings(String doings) {
		this.doings = doings;
	}

	public String getBlogs() {
		return blogs;
	}

	public void setBlogs(String blogs) {
		this.blogs = blogs;
	}

	public String getAlbums() {
		return albums;
	}

	public void setAlbums(String albums) {
		this.albums = albums;
	}

	public String getSharings() {
		return sharings;
	}

	public void setSharings(String sharings) {
		this.sharings = sharings;
	}

	public String getFavtimes() {
		return favtimes;
	}

	public void setFavtimes(String favtimes) {
		this.favtimes = favtimes;
	}

	public String getSharetimes() {
		return sharetimes;
	}

	public void setSharetimes(String sharetimes) {
		this.sharetimes = sharetimes;
	}

	public String getThreadsfav() {
		return threadsfav;
	}

	public void setThreadsfav(String threadsfav) {
		this.threadsfav = threadsfav;
	}

	public String getHas_sign() {
		return has_sign;
	}

	public void setHas_sign(String has_sign) {
		this.has_sign = has_sign;
	}

	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getSightml() {
		return sightml;
	}

	public void setSightml(String sightml) {
		this.sightml = sightml;
	}

	public String getMy_posts() {
		return my_posts;
	}

	public void setMy_posts(String my_posts) {
		this.my_posts = my_posts;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
