/*
 * Holds one thread row read from forum_threadlist into PostListVariables, which both
 * HomePostListBeanResponse and TabPostListBeanResponse wrap, so the same row type serves all of
 * those lists. Its strings are kept as received, and images nests an ImageBean.
 */
package com.coloros.bbs.modules.bean;

/**
 * A thread of a thread list (Variables.forum_threadlist).
 */
public class PostInfoBean extends JavaBean {

	private static final long serialVersionUID = 8095845081489685109L;

	private String tid;
	private String subject;
	private String message;
	private String author;
	private String authorid;
	private String dateline;
	/**
	 * displayorder, views and replies arrive as text, so parse them before ordering; as strings,
	 * "10" sorts before "9".
	 */
	private String displayorder;
	private String views;
	private String replies;
	/**
	 * The field keeps the answer's snake_case key, and its accessors are getHas_favorite and
	 * setHas_favorite; renaming the field alone may stop it being filled.
	 */
	private String has_favorite;
	/**
	 * images is a nested object rather than a string, and it stays null until setImages is called.
	 */
	private ImageBean images;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getHas_favorite() {
		return has_favorite;
	}

	public void setHas_favorite(String has_favorite) {
		this.has_favorite = has_favorite;
	}

	public ImageBean getImages() {
		return images;
	}

	public void setImages(ImageBean images) {
		this.images = images;
	}
}
