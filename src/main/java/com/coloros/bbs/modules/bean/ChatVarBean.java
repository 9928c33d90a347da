/*
 * Holds the data for one page of a post thread: fields for access and forum ids, the list of post
 * items, comments grouped by a string key, author score log entries and paging values. It is
 * Serializable through JavaBean, and each setter stores the reference it is given.
 */
package com.coloros.bbs.modules.bean;

import java.util.List;
import java.util.Map;

public class ChatVarBean extends JavaBean{
	
	/**
	 * Previously serialized instances deserialize only while this value stays the same.
	 */
	private static final long serialVersionUID = 4411691534526932761L;
	private String auth;
	private String groupid;
	private String readaccess;
	private String fid;
	private String is_buglist;
	/**
	 * This is a boxed Integer, so it is null until it is set, and unboxing it to int while it is
	 * null throws a NullPointerException.
	 */
	private Integer is_favorite;
	private List<ChatItemBean>postlist;
	/**
	 * Each string key maps to its own list of CommentBean; the map is returned as stored, not
	 * copied.
	 */
	private Map<String,List<CommentBean>>comments;
	private List<PostAuthorScoreBean>loglists;
	/**
	 * The current page and totalpage are kept as strings, so callers have to parse them before
	 * comparing or doing arithmetic.
	 */
	private String page;
	private String totalpage;
	
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getReadaccess() {
		return readaccess;
	}
	public void setReadaccess(String readaccess) {
		this.readaccess = readaccess;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getIs_buglist() {
		return is_buglist;
	}
	public void setIs_buglist(String is_buglist) {
		this.is_buglist = is_buglist;
	}
	public Integer getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(Integer is_favorite) {
		this.is_favorite = is_favorite;
	}
	public List<ChatItemBean> getPostlist() {
		return postlist;
	}
	public void setPostlist(List<ChatItemBean> postlist) {
		this.postlist = postlist;
	}
	public Map<String, List<CommentBean>> getComments() {
		return comments;
	}
	public void setComments(Map<String, List<CommentBean>> comments) {
		this.comments = comments;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
	public List<PostAuthorScoreBean> getLoglists() {
		return loglists;
	}
	public void setLoglists(List<PostAuthorScoreBean> loglists) {
		this.loglists = loglists;
	}
}
