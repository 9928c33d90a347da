package com.coloros.bbs.modules.postcenter.ui;

import android.content.DialogInterface;

/** The picture chooser of a reply: item 0 takes a photo, item 1 picks one from the gallery. */
class PhotoChooserListener implements DialogInterface.OnClickListener {
	private final PostDetailActivity activity;

	PhotoChooserListener(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			activity.launchCamera();
		} else {
			activity.pickPhoto();
		}
	}
}
