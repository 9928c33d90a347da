/*
 * Wraps the modifyPassword answer's Variables as a ModfiyPasswordBean. It extends JavaBean
 * directly, so it has no Message field like the CommonMsgResponse subclasses.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.ModfiyPasswordBean;

/**
 * Answer of register&action=modifyPassword.
 */
public class ModfiyPasswordResponse extends JavaBean {

	private static final long serialVersionUID = -3681776254873201366L;

	private ModfiyPasswordBean Variables;

	public ModfiyPasswordBean getVariables() {
		return Variables;
	}

	public void setVariables(ModfiyPasswordBean variables) {
		Variables = variables;
	}
}
