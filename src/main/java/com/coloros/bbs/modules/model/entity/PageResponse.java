package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of USER_THREADS.
 */
public class PageResponse extends DataResponse<PageData> {
}
