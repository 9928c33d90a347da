/*
 * A WebView that can be created from code or inflated from XML, with or without a default style.
 * Its onMeasure only calls the WebView version, so sizing is unchanged.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
