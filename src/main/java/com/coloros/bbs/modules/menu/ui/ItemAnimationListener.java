package com.coloros.bbs.modules.menu.ui;

import android.view.animation.Animation;

/**
 * Marks RectLayout as animating while its items move; when the item that moves last ends, the
 * layout sets the items' final state and tells its listener.
 */
class ItemAnimationListener implements Animation.AnimationListener {
    private final RectLayout layout;
    private final boolean last;

    ItemAnimationListener(RectLayout layout, boolean last) {
        this.layout = layout;
        this.last = last;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (last) {
            layout.animating = false;
            layout.finishAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
