/*
 * Gallery that moves on its own and treats a fling as a single step. While running is true, a
 * Timer runs an AutoScrollTask every three seconds. Touches pause and resume it, and a fling is
 * replayed as one D-pad key press.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.coloros.bbs.modules.main.ui.BannerData;

import java.util.Timer;

public class FlowGallery extends Gallery {

    private Timer timer;
    boolean running = false;
    public static boolean onTouch = false;

    final Handler handler = new AutoScrollHandler(this);

    public FlowGallery(Context context) {
        super(context);
        setSoundEffectsEnabled(false);
        startAutoScroll();
    }

    public FlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSoundEffectsEnabled(false);
        startAutoScroll();
    }

    public FlowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSoundEffectsEnabled(false);
        startAutoScroll();
    }

    public void startAutoScroll() {
        // The running flag keeps a second Timer from being scheduled; the first run comes after
        // 3000 ms and then every 3000 ms.
        if (!running) {
            timer = new Timer();
            timer.schedule(new AutoScrollTask(this), 3000, 3000);
        }
        running = true;
    }

    public void stopAutoScroll() {
        // Messages with what 1 still queued on the handler are dropped first, so none arrives
        // after the stop.
        handler.removeMessages(1);
        if (running) {
            timer.cancel();
            running = false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        int keyCode;
        // A rightward swipe (e2 further right than e1) goes to the previous item; anything else,
        // including missing events, goes to the next. Landing on position 0 jumps to
        // BannerData.banners.size(), for example to 5 with five banners.
        if (isRightward(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;

        }
        this.onKeyDown(keyCode, null);

        if (getSelectedItemPosition() == 0) {
            setSelection(BannerData.banners.size());
        }
        return true;
    }

    private boolean isRightward(MotionEvent e1, MotionEvent e2) {
        if (e2 != null && e1 != null) {
            return (e2.getX() > e1.getX());
        } else {
            return false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down pauses auto-scroll, up or cancel restarts it, and the event is passed on to Gallery
        // either way.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void cancelTimer() {
        timer.cancel();
        running = false;
    }
}
