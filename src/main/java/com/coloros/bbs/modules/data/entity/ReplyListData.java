/*
 * Carries one page of replies as a list of ReplyEntity, together with fid, hasFavorite, rate,
 * rateTimes, isBugList, firstPid and the isFinal paging flag.
 */
package com.coloros.bbs.modules.data.entity;

import java.util.List;

/**
 * A page of a thread's replies, with the thread's forum, favourite state, rating, feedback flag and first post id; isFinal above 0 marks the last page.
 */
public class ReplyListData {
	private String fid;
	/**
	 * isFinal is text, so parse it before the above-0 test: "1" marks the last page and "0" means
	 * more can be requested. A null value needs its own check first.
	 */
	private String isFinal;
	private String hasFavorite;
	private String rate;
	private String rateTimes;
	private String isBugList;
	/**
	 * firstPid can be compared with each ReplyEntity's pid to find which entry in list, if any, it
	 * matches.
	 */
	private String firstPid;
	private List<ReplyEntity> list;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(String isFinal) {
		this.isFinal = isFinal;
	}

	public String getHasFavorite() {
		return hasFavorite;
	}

	public void setHasFavorite(String hasFavorite) {
		this.hasFavorite = hasFavorite;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRateTimes() {
		return rateTimes;
	}

	public void setRateTimes(String rateTimes) {
		this.rateTimes = rateTimes;
	}

	public String getIsBugList() {
		return isBugList;
	}

	public void setIsBugList(String isBugList) {
		this.isBugList = isBugList;
	}

	public String getFirstPid() {
		return firstPid;
	}

	public void setFirstPid(String firstPid) {
		this.firstPid = firstPid;
	}

	public List<ReplyEntity> getList() {
		return list;
	}

	public void setList(List<ReplyEntity> list) {
		this.list = list;
	}
}
