/*
 * Serves several different answers with one loose Variables type: CommonVariables bundles the
 * fields that any of them may send, so for a given answer the unrelated ones stay null. The
 * Message part is inherited from CommonMsgResponse.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;

/**
 * Answer of commentlist and of the register / find password steps.
 */
public class CommonVariablesResponse extends CommonMsgResponse {

	private static final long serialVersionUID = 2034404130238717907L;

	private CommonVariables Variables;

	public CommonVariables getVariables() {
		return Variables;
	}

	public void setVariables(CommonVariables variables) {
		Variables = variables;
	}

	/**
	 * data is the comment list as JSON text.
	 */
	public static class CommonVariables extends JavaBean {

		private static final long serialVersionUID = -1854124905359085638L;

		/**
		 * status is text, so a check must compare strings or parse first; as strings, "1" and "01"
		 * are not equal.
		 */
		private String status;
		private String msg;
		private String activationCode;
		private String data;
		/**
		 * total_page is text as well, so parse it before comparing it with a page number, and
		 * check it for null first.
		 */
		private String total_page;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getActivationCode() {
			return activationCode;
		}

		public void setActivationCode(String activationCode) {
			this.activationCode = activationCode;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getTotal_page() {
			return total_page;
		}

		public void setTotal_page(String total_page) {
			this.total_page = total_page;
		}
	}
}
