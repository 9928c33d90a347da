/*
 * Runs when the post picker stub inflates. It stores the grid on the write sheet and fills it with
 * an adapter that reports the chosen forum to the sheet.
 */
package com.coloros.bbs.modules.menu.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import com.coloros.bbs.modules.model.entity.ForumEntity;
import com.coloros.bbs.modules.postcenter.ui.ForumAdapter;

import java.util.ArrayList;

/** Fills the post forum picker when its stub inflates: the forums of the write sheet's forum data. */
class PostForumInflateListener implements ViewStub.OnInflateListener {
    private final WriteEntryActivity activity;

    PostForumInflateListener(WriteEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        activity.postForumGrid = (GridView) inflated;
        // The adapter gets its own copy of postForumData's list. postForumData and its list must
        // already be set when the stub inflates.
        ForumAdapter adapter = new ForumAdapter(activity, new ArrayList<ForumEntity>(activity.postForumData.getList()));
        adapter.setOnForumSelectedListener(activity);
        activity.postForumGrid.setAdapter(adapter);
    }
}
