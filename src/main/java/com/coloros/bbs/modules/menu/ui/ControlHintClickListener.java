package com.coloros.bbs.modules.menu.ui;

import android.view.View;

/** The hint at the bottom of the write sheet folds the entries away, as the back key does. */
class ControlHintClickListener implements View.OnClickListener {
    private final WriteEntryActivity activity;

    ControlHintClickListener(WriteEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.restoreEntryLayout();
    }
}
