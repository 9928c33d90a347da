package com.coloros.bbs.common.view;

import java.util.TimerTask;

/**
 * Timer tick of the gallery's auto scroll: hands message 1 to the gallery's handler.
 */
class AutoScrollTask extends TimerTask {
    private FlowGallery gallery;

    AutoScrollTask(FlowGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        gallery.handler.sendEmptyMessage(1);
    }
}
