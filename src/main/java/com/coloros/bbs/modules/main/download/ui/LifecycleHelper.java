package com.coloros.bbs.modules.main.download.ui;

/**
 * Follows DownloadListActivity's lifecycle for its list: the activity listens to the downloads SDK
 * while it is started and its records are loaded (the listener's calls read the loaded groups), and
 * rows are redrawn only while it is resumed; a row that changed meanwhile is drawn on resume.
 */
public class LifecycleHelper {
	private final DownloadListActivity activity;
	private final DownloadGroupAdapter adapter;
	private boolean started;
	private boolean loaded;
	private boolean resumed;
	private boolean missed;

	LifecycleHelper(DownloadListActivity activity, DownloadGroupAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public void onStart() {
		started = true;
		listen();
	}

	public void onStop() {
		started = false;
		activity.getDownloadManager().unregister(activity);
	}

	public void onResume() {
		resumed = true;
		if (missed) {
			missed = false;
			adapter.notifyDataSetChanged();
		}
	}

	public void onPause() {
		resumed = false;
	}

	void onDataLoaded() {
		loaded = true;
		listen();
	}

	/** Whether a row may be redrawn now. */
	boolean canRedraw() {
		missed |= !resumed;
		return resumed;
	}

	private void listen() {
		if (started && loaded) {
			activity.getDownloadManager().register(activity);
		}
	}
}
