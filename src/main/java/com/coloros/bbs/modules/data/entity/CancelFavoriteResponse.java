package com.coloros.bbs.modules.data.entity;

import com.coloros.bbs.modules.model.DataResponse;

/**
 * Answer of CANCEL_FAVORITE_URL: whether the favourite was removed.
 */
public class CancelFavoriteResponse extends DataResponse<Boolean> {
}
