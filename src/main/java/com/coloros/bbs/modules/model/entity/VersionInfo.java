package com.coloros.bbs.modules.model.entity;

/**
 * One ROM version of ROM_VERSION_URL's list.
 */
public class VersionInfo {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
