package com.coloros.bbs.modules.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.coloros.bbs.modules.model.entity.PageItem;
import com.coloros.bbs.modules.postcenter.ui.PostDetailActivity;

/**
 * A tap on a thread of a member's page opens the thread; the header and the loading row open
 * nothing.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final OtherHomePageActivity activity;

    ItemClickListener(OtherHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (activity.listAdapter.getItems() == null || index < 0 || index >= activity.listAdapter.getItems().size()) {
            return;
        }
        PageItem item = activity.listAdapter.getItems().get(index);
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("tid", item.getTid());
        intent.putExtra("post_subject", item.getSubject());
        activity.startActivity(intent);
    }
}
