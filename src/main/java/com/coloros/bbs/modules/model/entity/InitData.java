package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parts of the init answer: search keywords, the home slides and tabs, the splash, the forums
 * to post in and the feedback settings. The lists are ArrayLists, so they travel as Serializable.
 */
public class InitData implements Serializable {

	private static final long serialVersionUID = -5514270211457213930L;

	private ArrayList<SearchKeyword> keyword;
	private ArrayList<AdItem> slide;
	private ArrayList<AdItem> indexTab;
	private ArrayList<AdItem> splash;
	private ForumInitData forum;
	private BugInitData buglist;

	public ArrayList<SearchKeyword> getKeyword() {
		return keyword;
	}

	public void setKeyword(ArrayList<SearchKeyword> keyword) {
		this.keyword = keyword;
	}

	public ArrayList<AdItem> getSlide() {
		return slide;
	}

	public void setSlide(ArrayList<AdItem> slide) {
		this.slide = slide;
	}

	public ArrayList<AdItem> getIndexTab() {
		return indexTab;
	}

	public void setIndexTab(ArrayList<AdItem> indexTab) {
		this.indexTab = indexTab;
	}

	public ArrayList<AdItem> getSplash() {
		return splash;
	}

	public void setSplash(ArrayList<AdItem> splash) {
		this.splash = splash;
	}

	public ForumInitData getForum() {
		return forum;
	}

	public void setForum(ForumInitData forum) {
		this.forum = forum;
	}

	public BugInitData getBuglist() {
		return buglist;
	}

	public void setBuglist(BugInitData buglist) {
		this.buglist = buglist;
	}
}
