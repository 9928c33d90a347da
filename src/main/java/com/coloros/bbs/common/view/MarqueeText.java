/*
 * A TextView whose focus state is fixed: focus queries are answered by an override and real focus
 * changes are swallowed.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report focus so the marquee keeps running.
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * The empty body skips TextView's own focus handling, so gaining or losing real focus changes
     * nothing here.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
