package com.coloros.bbs.modules.model;

import java.io.Serializable;

/**
 * Base of the answers that the request layer (common.net.request.RequestManager) parses. It has no
 * fields of its own: the data of each answer has its own type (DataResponse), and its message, where
 * it has one, is its own.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
