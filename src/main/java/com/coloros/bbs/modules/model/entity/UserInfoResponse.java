package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of USER_HOME_INFO.
 */
public class UserInfoResponse extends DataResponse<UserInfo> {
}
