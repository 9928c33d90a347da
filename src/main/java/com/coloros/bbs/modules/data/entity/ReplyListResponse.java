package com.coloros.bbs.modules.data.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of COMMENT_LIST_URL.
 */
public class ReplyListResponse extends DataResponse<ReplyListData> {
}
