package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * The session check: data is true while the session that the request carries is valid.
 */
public class CheckAuthResponse extends DataResponse<Boolean> {
}
