/*
 * Shows the user's post list by placing a new MyPostFragment into content_layout of the main
 * layout when created, and declares the public codes POST_ALL and POST_PAGE_ALL.
 */
package com.coloros.bbs.modules.menu.ui;

import android.os.Bundle;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.modules.main.MyPostFragment;

public class MyPostListActivity extends BaseActivity {

    public static final int POST_ALL = 1;
    public static final int POST_PAGE_ALL = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyPostFragment fragment = new MyPostFragment();
        getFragmentManager().beginTransaction().add(R.id.content_layout, fragment).commit();

    }

}
