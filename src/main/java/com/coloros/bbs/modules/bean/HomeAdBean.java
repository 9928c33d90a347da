/*
 * Holds one gallery ad: its picture address, its link and its title, all stored as given with no
 * check of their form.
 */
package com.coloros.bbs.modules.bean;

/**
 * An ad of the home gallery; images is the picture URL.
 */
public class HomeAdBean extends JavaBean {

	private static final long serialVersionUID = -5612366368373064038L;

	private String images;
	private String link;
	private String title;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
