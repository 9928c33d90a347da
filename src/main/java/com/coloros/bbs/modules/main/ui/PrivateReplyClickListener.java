package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.coloros.bbs.modules.data.model.PrivateMessage;
import com.coloros.bbs.modules.menu.ui.NewsDetailActivity;

/**
 * A conversation's reply button: remembers the conversation in the adapter and opens it with the
 * other member (the main version's conversation screen, which sends the reply) for request code 14.
 */
class PrivateReplyClickListener implements View.OnClickListener {
	private final PrivateMessageFragment.PrivateMessageAdapter adapter;
	private final PrivateMessage message;

	PrivateReplyClickListener(PrivateMessageFragment.PrivateMessageAdapter adapter, PrivateMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		adapter.currentMessage = message;
		Intent intent = new Intent(adapter.context, NewsDetailActivity.class);
		intent.putExtra(NewsDetailActivity.TOUID, message.getOtherAuthorId());
		intent.putExtra(NewsDetailActivity.TOUSESRNAME, message.getOtherAuthor());
		intent.putExtra(NewsDetailActivity.NEWS_NUM, message.getPmNum());
		((Activity) adapter.context).startActivityForResult(intent, 14);
	}
}
