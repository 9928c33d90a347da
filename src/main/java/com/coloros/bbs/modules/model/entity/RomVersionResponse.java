package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.BaseResponse;

import java.util.List;

/**
 * Answer of ROM_VERSION_URL: the ROM versions of one phone model.
 */
public class RomVersionResponse extends BaseResponse {
	private List<VersionInfo> data;

	public List<VersionInfo> getData() {
		return data;
	}

	public void setData(List<VersionInfo> data) {
		this.data = data;
	}
}
