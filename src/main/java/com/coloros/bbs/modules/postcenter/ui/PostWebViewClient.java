/*
 * Shows the activity's loading view when a page of the thread body's WebView starts loading and
 * hides it when the page finishes.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The thread body's page: the loading view shows while it loads. */
class PostWebViewClient extends WebViewClient {
	private final PostDetailActivity activity;

	PostWebViewClient(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Shown again at each page start, so a new page in the same view shows it too.
		activity.postLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.postLoadingView.setVisibility(View.GONE);
	}
}
