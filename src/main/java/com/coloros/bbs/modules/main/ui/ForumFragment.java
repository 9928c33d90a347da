package com.coloros.bbs.modules.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.main.KeyEventHandler;
import com.coloros.bbs.modules.model.entity.ForumInitData;
import com.coloros.bbs.modules.model.entity.ForumItemEntity;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum tab: the forums of the init data; a forum opens in the main version's thread list
 * (PostListActivity), as the phones tab opens a phone's forum.
 */
public class ForumFragment extends TabPageFragment implements AdapterView.OnItemClickListener {
	private List<ForumItemEntity> forums = new ArrayList<ForumItemEntity>();
	private ListView forumList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		ForumInitData forumData = (ForumInitData) args.getSerializable(BBSMainActivty.FRAGMENT_FORUM_KEY);
		if (forumData != null && forumData.getList() != null) {
			forums = forumData.getList();
		}
		String url = args.getString(BBSMainActivty.FRAGMENT_FORUM_KEY_INDEX);
		if (!TextUtils.isEmpty(url)) {
			showForum(url, args.getBoolean(BBSMainActivty.FRAGMENT_FORUM_KEY_ADD));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (forumList == null) {
			List<String> names = new ArrayList<String>();
			for (ForumItemEntity forum : forums) {
				names.add(forum.getName());
			}
			forumList = new ListView(getActivity());
			forumList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			forumList.setOnItemClickListener(this);
		}
		return forumList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ForumItemEntity forum = forums.get(position);
		openThreadList("/api/mobile/?version=5&module=threadlist&gid=" + forum.getFid(), forum.getFid(), forum.getName());
	}

	/**
	 * Opens the thread list at the forum url (a path of the forum's host). The forum tab keeps no
	 * favourite forums, so addToFavor changes nothing.
	 */
	public void showForum(String url, boolean addToFavor) {
		openThreadList(url, null, null);
	}

	private void openThreadList(String url, String fid, String name) {
		Intent intent = new Intent(getActivity(), PostListActivity.class);
		intent.putExtra("model_flag", "model_mobile");
		intent.putExtra("mobile_url", url);
		intent.putExtra("model_fid", fid);
		intent.putExtra("page_name", name);
		intent.putExtra("model_name", name);
		intent.putExtra("model_child", true);
		startActivity(intent);
	}

	/**
	 * The forum list has nothing of its own to close, so the back key goes on to the screen.
	 */
	public KeyEventHandler.Result handleBackPressed() {
		return KeyEventHandler.Result.RESULT_DEFAULT;
	}
}
