package com.coloros.bbs.modules.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.ui.AcconutActivity;
import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.main.desktop.AppUpgradeTool;
import com.coloros.bbs.modules.menu.ui.MyFavoriteActivity;
import com.coloros.bbs.modules.menu.ui.MyPostListActivity;
import com.coloros.bbs.modules.menu.ui.NewsActivity;
import com.coloros.bbs.modules.menu.ui.PostSearchActivity;
import com.coloros.bbs.modules.menu.ui.UserSettingsActivity;
import com.coloros.bbs.modules.model.entity.NotificationCount;

/**
 * The me tab: the member's page of the main version (its menu: avatar and name, messages with the
 * notification count, my threads, favourites, search, settings, upgrade check), each row opening
 * the main version's screen. Signing in is the write sheet's entry in this version.
 */
public class MeFragment extends TabPageFragment implements View.OnClickListener {
	private View view;
	private ImageView userLogo;
	private TextView userName;
	private TextView newsCount;
	private int notificationCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.menu_list_item, container, false);
			userLogo = (ImageView) view.findViewById(R.id.menu_user_logo);
			userName = (TextView) view.findViewById(R.id.menu_login_succes);
			newsCount = (TextView) view.findViewById(R.id.menu_news_count);
			view.findViewById(R.id.menu_sigin).setVisibility(View.GONE);
			view.findViewById(R.id.menu_sigin_icon).setVisibility(View.GONE);
			int[] rows = { R.id.menu_user_logo, R.id.menu_login_succes, R.id.menu_home_btn, R.id.menu_news_btn,
					R.id.menu_mypost_btn, R.id.menu_mycollect_btn, R.id.menu_search_btn, R.id.menu_setting_btn,
					R.id.menu_checkupdate_btn };
			for (int row : rows) {
				view.findViewById(row).setOnClickListener(this);
			}
			refresh(false);
		}
		return view;
	}

	/**
	 * Shows the stored member's name and avatar and the screen's notification count again (on each
	 * visit to the tab); the page reads only stored data, so there is nothing to reload from the
	 * server.
	 */
	public void refresh(boolean reload) {
		if (view == null) {
			return;
		}
		PreferencesDB shared = PreferencesDB.getInstance(getActivity());
		userName.setText(shared.getValue("member_username"));
		userName.setVisibility(View.VISIBLE);
		ImageLoader.getInstance(getActivity()).DisplayImage(shared.getValue("avatar_small"), userLogo, 0, 0, 150,
				R.drawable.user_icon_default);
		// the count that the screen's notification timer received last
		NotificationCount count = ((NotificationDataProvider) getActivity()).getNotificationData();
		if (count != null) {
			try {
				notificationCount = Integer.parseInt(count.getTotal());
			} catch (NumberFormatException e) {
				notificationCount = 0;
			}
		}
		setNotificationCount(notificationCount);
	}

	public void setNotificationCount(int count) {
		notificationCount = count;
		if (newsCount != null) {
			newsCount.setText(String.valueOf(count));
			newsCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_user_logo:
		case R.id.menu_login_succes:
			startActivity(new Intent(getActivity(), AcconutActivity.class));
			break;
		case R.id.menu_home_btn:
			((TabPageFragment.Callback) getActivity()).switchTab(BBSMainActivty.HOME_PAGE_TYPE, false);
			break;
		case R.id.menu_news_btn:
			startActivity(new Intent(getActivity(), NewsActivity.class));
			break;
		case R.id.menu_mypost_btn:
			startActivity(new Intent(getActivity(), MyPostListActivity.class));
			break;
		case R.id.menu_mycollect_btn:
			startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
			break;
		case R.id.menu_search_btn:
			startActivity(new Intent(getActivity(), PostSearchActivity.class));
			break;
		case R.id.menu_setting_btn:
			startActivity(new Intent(getActivity(), UserSettingsActivity.class));
			break;
		case R.id.menu_checkupdate_btn:
			new AppUpgradeTool(getActivity(), false).checkUpgrade();
			break;
		default:
			break;
		}
	}
}
