/*
 * Stand-in for the credit SDK's web page screen (outside SDK): a WebView showing the page at url (set by
 * initUrl), fetched from the credit server through the SDK's HTTP path and the JVM's proxy setting.
 */
package com.oppo.uccreditlib.internal;

import android.os.Bundle;
import android.webkit.WebView;

import com.oppo.uccreditlib.CreditManager;
import com.oppo.uccreditlib.net.RequestCallback;
import com.oppo.uccreditlib.net.RequestInfo;
import com.oppo.uccreditlib.utils.ErrorUtils;

public abstract class BaseWebActivity extends BaseCreditActivity implements RequestCallback {
	protected String url;
	private WebView webView;

	protected abstract void initUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		initUrl();
		CreditManager.getInstance().request(this, url, null, this, null);
	}

	@Override
	public void onSuccess(RequestInfo info, String body) {
		webView.loadDataWithBaseURL(url, body, "text/html", "utf-8", null);
	}

	@Override
	public void onFailure(RequestInfo info, int code, String msg) {
		showMessage(ErrorUtils.getErrorMessage(this, code, msg));
	}
}
