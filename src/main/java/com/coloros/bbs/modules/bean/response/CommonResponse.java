package com.coloros.bbs.modules.bean.response;


/**
 * Answer of sendrate; Variables is kept as JSON text.
 */
public class CommonResponse extends CommonMsgResponse {

	private static final long serialVersionUID = 2099343828739535463L;

	private String Variables;

	public String getVariables() {
		return Variables;
	}

	public void setVariables(String variables) {
		Variables = variables;
	}
}
