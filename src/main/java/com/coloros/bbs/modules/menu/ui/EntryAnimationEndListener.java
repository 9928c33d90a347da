package com.coloros.bbs.modules.menu.ui;

/** Once the entries have folded away, the write sheet closes. */
class EntryAnimationEndListener implements RectLayout.AnimationEndListener {
    private final WriteEntryActivity activity;

    EntryAnimationEndListener(WriteEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(boolean expanding) {
        if (!expanding) {
            activity.finish();
        }
    }
}
