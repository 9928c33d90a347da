package com.coloros.bbs.common.view;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.modules.model.DownloadInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What DownloadManager downloads: the running downloads by notification id, and, in the preferences
 * file PREFS_NAME, each finished one as JSON under "notifiy_" + its notification id.
 */
public class DownloadState {

	public static final String PREFS_NAME = "download_records";

	public static final Map<Integer, DownloadInfo> downloading = Collections
			.synchronizedMap(new LinkedHashMap<Integer, DownloadInfo>());

	/** The download of this id has written progress bytes of size. */
	static void progress(int notifiyId, String filename, long progress, long size) {
		DownloadInfo info = downloading.get(notifiyId);
		if (info == null) {
			info = new DownloadInfo();
			info.setFilename(filename);
			info.setSize(size);
			downloading.put(notifiyId, info);
		}
		info.setProgress(progress);
	}

	/** The download of this id has ended: it leaves the running ones and is kept as a record. */
	static void finish(Context context, int notifiyId) {
		DownloadInfo info = downloading.remove(notifiyId);
		if (info != null) {
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("notifiy_" + notifiyId, JSON.toJSONString(info)).commit();
		}
	}
}
