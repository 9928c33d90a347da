package com.coloros.bbs.modules.model.bean;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of POST_SCORE_LIST_URL.
 */
public class SkittlesListResponse extends DataResponse<SkittlesListData> {
}
