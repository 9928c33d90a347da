package com.coloros.bbs.modules.model;

/**
 * A download of common.view.DownloadManager as DownloadState keeps it (JSON in its preferences once
 * finished): the file's name, the bytes written and the file's size. Sorted by file name.
 */
public class DownloadInfo implements Comparable<DownloadInfo> {
	private String filename;
	private long progress;
	private long size;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public int compareTo(DownloadInfo another) {
		return String.valueOf(filename).compareToIgnoreCase(String.valueOf(another.filename));
	}
}
