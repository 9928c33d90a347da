/*
 * When the comment input's stub inflates, stores the bar, its text field and send button in the
 * activity's fields and makes the activity the send button's click listener.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.coloros.bbs.R;

/** Takes the views of the comment input when its stub inflates. */
class ReplyInflateListener implements ViewStub.OnInflateListener {
	private final PostDetailActivity activity;

	ReplyInflateListener(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// The inflated root is the bar itself, so the stub's layout must have a LinearLayout at
		// its root.
		activity.postReplyView = (LinearLayout) inflated;
		activity.postReplyEdit = (EditText) inflated.findViewById(R.id.reply_edit);
		activity.replySendButton = (Button) inflated.findViewById(R.id.reply_send);
		activity.replySendButton.setOnClickListener(activity);
	}
}
