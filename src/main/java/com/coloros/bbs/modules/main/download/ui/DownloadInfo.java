package com.coloros.bbs.modules.main.download.ui;

import com.android.providers.downloads.f;

/** A row of the download list: one record of the downloads SDK, as it was last reported. */
public class DownloadInfo {
	public String path;
	public long id;
	public int status;
	String title;
	long reason;
	long current;
	long total;

	/** Takes the record's state. */
	public void update(f data) {
		path = data.O;
		id = data.E;
		status = data.J;
		title = data.H;
		reason = data.R;
		current = data.current;
		total = data.total;
	}
}
