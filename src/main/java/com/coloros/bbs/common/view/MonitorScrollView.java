/*
 * A ScrollView that passes every change in scroll offset, after its own handling, to one optional
 * listener.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类描述：监听ScrollView滚动位置
 */
public class MonitorScrollView extends ScrollView {

    public MonitorScrollView(Context context) {
        super(context);
    }

    public MonitorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollChangedListener {
        /**
         * Receives the new and the previous horizontal and vertical scroll offsets, in that order.
         */
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept; passing null stops the reports.
     */
    public void setScrollChangedListener(OnScrollChangedListener newListener) {
        listener = newListener;
    }


}
