/*
 * Stand-in for the Weibo sign-in SDK's callback interface (com.sina.weibo.sdk.auth), which no
 * registry serves in the form the app uses.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
