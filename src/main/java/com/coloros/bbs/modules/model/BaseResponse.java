package com.coloros.bbs.modules.model;

import java.io.Serializable;

/**
 * Base of the answers that the request layer (common.net.request.RequestManager) parses. It has no
 * fields of its own: each answer declares its own data and message, whose types differ.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
