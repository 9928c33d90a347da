/*
 * When the reply input's stub inflates, stores its bar, text field, progress view and buttons in
 * the activity's fields, ties the emote panel to the text field and makes the activity the click
 * listener of the picture, emote and send buttons.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.coloros.bbs.R;
import com.coloros.bbs.common.view.EmoteInputView;

/** Takes the views of the reply input when its stub inflates: text, pictures, emotes and send. */
class ActiveInflateListener implements ViewStub.OnInflateListener {
	private final PostDetailActivity activity;

	ActiveInflateListener(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// The inflated root is the input bar itself, so the stub's layout must have a LinearLayout
		// at its root for this cast.
		activity.postReplyInput = (LinearLayout) inflated;
		activity.postEdit = (EditText) inflated.findViewById(R.id.active_edit);
		activity.postReplyButton = (Button) inflated.findViewById(R.id.active_send);
		activity.progressView = inflated.findViewById(R.id.active_progress);
		activity.postImageButton = (ImageButton) inflated.findViewById(R.id.active_file);
		activity.faceButton = (ImageButton) inflated.findViewById(R.id.active_face);
		activity.emoteInputView = (EmoteInputView) inflated.findViewById(R.id.active_emote);
		// Uses the edit field found just above, so this step must stay after it.
		activity.emoteInputView.setEditText(activity.postEdit);
		// All three buttons share the activity as listener, which gets every tap of them in its
		// own onClick.
		activity.postImageButton.setOnClickListener(activity);
		activity.faceButton.setOnClickListener(activity);
		activity.postReplyButton.setOnClickListener(activity);
	}
}
