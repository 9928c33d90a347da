/*
 * Wraps the upload answer's Variables as a PhotoBean, whose code string a caller parses and checks
 * by sign. No Message field is kept.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.PhotoBean;

/**
 * Answer of forumupload and buglistupload.
 */
public class PhotoResponse extends JavaBean {

	private static final long serialVersionUID = 2398546221210389055L;

	private PhotoBean Variables;

	public PhotoBean getVariables() {
		return Variables;
	}

	public void setVariables(PhotoBean variables) {
		Variables = variables;
	}
}
