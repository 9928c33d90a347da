package com.coloros.bbs.modules.main.download.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.android.providers.downloads.f;
import com.oppo.c.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records of the downloads SDK off the main thread: group 0 holds the downloads in progress,
 * group 1 the finished ones, the newest first; only records that the list shows (X == 1) count.
 */
public class DownloadLoadTask extends AsyncTask<Void, Void, SparseArray<List<DownloadInfo>>> {

	public interface LoadCallback {
		void onLoadFinished(SparseArray<List<DownloadInfo>> data);
	}

	private final Context context;
	private final LoadCallback callback;

	public DownloadLoadTask(Context context, LoadCallback callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	protected SparseArray<List<DownloadInfo>> doInBackground(Void... params) {
		List<DownloadInfo> downloading = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloaded = new ArrayList<DownloadInfo>();
		for (f record : a_2.a(context, context.getPackageName()).query()) {
			if (record.X == 1) {
				DownloadInfo item = new DownloadInfo();
				item.update(record);
				(record.J == 8 ? downloaded : downloading).add(item);
			}
		}
		SparseArray<List<DownloadInfo>> data = new SparseArray<List<DownloadInfo>>();
		data.put(0, downloading);
		data.put(1, downloaded);
		return data;
	}

	@Override
	protected void onPostExecute(SparseArray<List<DownloadInfo>> data) {
		callback.onLoadFinished(data);
	}
}
