/*
 * Reads the uploadavatar answer into AvatarVariables, whose only property is a single string,
 * uploadavatar.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;

/**
 * Answer of module=uploadavatar.
 */
public class ModfiyAvatarResponse extends JavaBean {

	private static final long serialVersionUID = -5042962546332482694L;

	private AvatarVariables Variables;

	public AvatarVariables getVariables() {
		return Variables;
	}

	public void setVariables(AvatarVariables variables) {
		Variables = variables;
	}

	public static class AvatarVariables extends JavaBean {

		private static final long serialVersionUID = 1472939109730191011L;

		/**
		 * The value has the same name as the module and is stored as it arrives; nothing here
		 * parses or validates it, so callers must interpret it themselves.
		 */
		private String uploadavatar;

		public String getUploadavatar() {
			return uploadavatar;
		}

		public void setUploadavatar(String uploadavatar) {
			this.uploadavatar = uploadavatar;
		}
	}
}
