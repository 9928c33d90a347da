/*
 * Callback contract for a UI that receives a parsed JavaBean result with its message id, or an
 * error flag and text.
 */
package com.coloros.bbs.common.http.parse;

import com.coloros.bbs.modules.bean.JavaBean;

public interface UICallBackInterface {
	public void RequestCallBack(JavaBean response, int msgId, boolean isShowLoading);

	public void RequestError(int errorFlag, String error);
}
