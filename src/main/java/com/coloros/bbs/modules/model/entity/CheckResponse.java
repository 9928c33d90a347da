package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of IS_SIGN_IN_URL: whether the member has signed in today.
 */
public class CheckResponse extends DataResponse<Boolean> {
}
