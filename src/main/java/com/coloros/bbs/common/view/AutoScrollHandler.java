package com.coloros.bbs.common.view;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the gallery one item forward on each message 1 sent by its AutoScrollTask.
 */
class AutoScrollHandler extends Handler {
    private FlowGallery gallery;

    AutoScrollHandler(FlowGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            gallery.onFling(null, null, 0, 0);
        }
    }
}
