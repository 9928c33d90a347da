/*
 * Decides per gesture whether to take touches away from its children for a FlowGallery. When the
 * static FlowGallery.onTouch flag is set and the finger has moved more than 20 pixels sideways
 * from where it went down, it intercepts the gesture and sets the sliding menu's above-touch mode
 * to 2. From then on it forwards its own touch events to the gallery. setMenu and setView must
 * both be called before such a gesture arrives, because menu and viewFlow are dereferenced without
 * checks.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.coloros.bbs.modules.main.desktop.SlidingMenu;

/**
 * 布局分层
 */
public class LayersLayout extends LinearLayout {
    @SuppressWarnings("unused")
    private String TAG = "LayersLayout";

    /**
     * Latches once a horizontal move is seen, so the rest of the gesture stays intercepted even if
     * the finger drifts back within 20 px; it is cleared on down and up.
     */
    boolean onHorizontal = false;

    /**
     * Touch-down position; x is the baseline for the horizontal test below.
     */
    float x = 0;
    float y = 0;

    private SlidingMenu menu = null;

    private FlowGallery viewFlow;

    public LayersLayout(Context context) {
        super(context);
    }

    public LayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(SlidingMenu menu) {
        this.menu = menu;
    }

    public void setView(FlowGallery viewFlow) {
        this.viewFlow = viewFlow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onHorizontal = false;
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                onHorizontal = false;
                break;
            default:
                break;
        }
        boolean isMoveHorizontal = false;
        // Only the x distance counts: down at x=100, move to 125 gives 25 > 20, so horizontal;
        // move to 115 gives 15 and is not.
        if (Math.abs(ev.getX() - x) > 20) {
            isMoveHorizontal = true;
        }
        if (FlowGallery.onTouch) {
            if (isMoveHorizontal) {
                onHorizontal = true;
            }
            if (onHorizontal) {
                menu.setTouchModeAbove(2);
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning true makes the framework send the rest of the gesture to onTouchEvent instead
        // of to the children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the flag is set, events reaching this layout go to the gallery; viewFlow must
        // already be set.
        if (FlowGallery.onTouch) {
            return viewFlow.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }
}
