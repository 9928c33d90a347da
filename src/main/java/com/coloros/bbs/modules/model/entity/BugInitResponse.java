package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * The answer of the feedback settings request.
 */
public class BugInitResponse extends DataResponse<BugInitData> {

	private static final long serialVersionUID = 1L;
}
