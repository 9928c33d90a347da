package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of FEEDBACK_LIST_URL.
 */
public class FeedbackResponse extends DataResponse<FeedbackData> {
}
