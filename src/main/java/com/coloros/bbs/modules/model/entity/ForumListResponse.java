package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of POST_FORUMS_URL.
 */
public class ForumListResponse extends DataResponse<ForumListData> {
}
