package com.coloros.bbs.modules.data;

import com.coloros.bbs.modules.bean.MessageBean;

/**
 * The server's message text: the Message part of an answer, as the main version reads it.
 */
public class ResponseMessage extends MessageBean {
	private static final long serialVersionUID = 1L;
}
