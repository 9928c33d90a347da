package com.coloros.bbs.modules.model.entity;

import java.io.Serializable;

/**
 * A slide, tab or splash of the init answer: its picture, its link, and "0" in
 * isActionBarInverse for the normal action bar.
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 6040513906170237386L;

	private String imgWap;
	private String url;
	private String isActionBarInverse;

	public String getImgWap() {
		return imgWap;
	}

	public void setImgWap(String imgWap) {
		this.imgWap = imgWap;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsActionBarInverse() {
		return isActionBarInverse;
	}

	public void setIsActionBarInverse(String isActionBarInverse) {
		this.isActionBarInverse = isActionBarInverse;
	}
}
