/*
 * Unlike the bean.response classes, this extends BaseResponse and holds lower-case variables and
 * message fields, typed as the FavoriteVariables and ResponseMessage subclasses.
 */
package com.coloros.bbs.modules.data.entity;

import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.data.FavoriteVariables;
import com.coloros.bbs.modules.data.ResponseMessage;

/**
 * Answer of FAVORITE_URL.
 */
public class FavoriteResponse extends BaseResponse {
	private FavoriteVariables variables;
	private ResponseMessage message;

	public FavoriteVariables getVariables() {
		return variables;
	}

	public void setVariables(FavoriteVariables variables) {
		this.variables = variables;
	}

	public ResponseMessage getMessage() {
		return message;
	}

	public void setMessage(ResponseMessage message) {
		this.message = message;
	}
}
