package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

import java.util.List;

/**
 * Answer of ROM_VERSION_URL: the ROM versions of one phone model.
 */
public class RomVersionResponse extends DataResponse<List<VersionInfo>> {
}
