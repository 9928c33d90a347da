package com.coloros.bbs.modules.menu.ui;

import android.content.Intent;
import android.view.View;

import com.coloros.bbs.modules.postcenter.ui.FeedbackActivity;

/**
 * The entries of the write sheet, by tag: 0 signs in for the day (once), 1 opens the post forum
 * picker, 2 opens the feedback list to get help, 3 opens the feedback forum picker.
 */
class EntryClickListener implements View.OnClickListener {
    private final WriteEntryActivity activity;

    EntryClickListener(WriteEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
            case 0:
                if (!activity.signedIn) {
                    activity.signIn();
                }
                break;
            case 1:
                activity.showPostForumSelection();
                break;
            case 2:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case 3:
                activity.showFeedbackForumSelection();
                break;
        }
    }
}
