package com.coloros.bbs.modules.postcenter.ui;

import android.content.DialogInterface;

/** Closes the picture chooser of a reply. */
class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(PostDetailActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
