package com.coloros.bbs.modules.main.download.ui;

/**
 * Hands an option of the download list to the downloads SDK off the main thread: 0 pauses the
 * downloads, 1 continues them, 3 deletes them. A continued download is the one that the list
 * notifies about if it has to wait for the network.
 */
class DownloadOperateThread extends Thread {
	private final DownloadListActivity activity;
	private final long[] ids;
	private final int option;

	DownloadOperateThread(DownloadListActivity activity, long[] ids, int option) {
		this.activity = activity;
		this.ids = ids;
		this.option = option;
		if (option == 1) {
			activity.pendingId = ids[0];
		}
	}

	@Override
	public void run() {
		switch (option) {
		case 0:
			activity.getDownloadManager().pause(ids);
			break;
		case 1:
			activity.getDownloadManager().resume(ids);
			break;
		case 3:
			activity.getDownloadManager().remove(ids);
			break;
		default:
			break;
		}
	}
}
