/*
 * Shows the favourites list by hosting a MyFavorFragment, which is added in onCreate into the
 * content_layout container of the activity_main layout.
 */
package com.coloros.bbs.modules.menu.ui;

import android.os.Bundle;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.modules.main.MyFavorFragment;

public class MyFavoriteActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyFavorFragment fragment = new MyFavorFragment();
		this.getFragmentManager().beginTransaction().add(R.id.content_layout, fragment).commit();
	}
}
