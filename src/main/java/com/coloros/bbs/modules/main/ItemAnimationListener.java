package com.coloros.bbs.modules.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.modules.model.DownloadInfo;

import java.io.File;

/** The open button of a finished .apk in DownloadActivity: hands the file to the package installer. */
class ItemAnimationListener implements View.OnClickListener {
	private final DownloadActivity.DownloadListAdapter adapter;
	private final DownloadInfo info;

	ItemAnimationListener(DownloadActivity.DownloadListAdapter adapter, DownloadInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(AppConstants.SAVE_DIR + info.getFilename())),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
