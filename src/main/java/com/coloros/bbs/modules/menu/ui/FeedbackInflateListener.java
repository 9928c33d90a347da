/*
 * Runs once, when the picker stub inflates. It stores the inflated list on the write sheet and
 * gives it a ForumAdapter over BBSMainActivty's feedback forums. Choices in the list are reported
 * back to the sheet.
 */
package com.coloros.bbs.modules.menu.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.postcenter.ui.ForumAdapter;

/** Fills the feedback forum picker when its stub inflates: the feedback forums the app holds. */
class FeedbackInflateListener implements ViewStub.OnInflateListener {
    private final WriteEntryActivity activity;

    FeedbackInflateListener(WriteEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // The cast needs the stub's layout root to be a ListView. The sheet keeps this reference
        // to reach the list later.
        activity.feedbackForumList = (ListView) inflated;
        ForumAdapter adapter = new ForumAdapter(activity, BBSMainActivty.getFeedbackForums());
        adapter.setOnForumSelectedListener(activity);
        activity.feedbackForumList.setAdapter(adapter);
    }
}
