package com.coloros.bbs.common.net.request;

/**
 * Upload progress of RequestManager's uploads, by the tag that the upload was sent with.
 */
public interface RequestCallback {

	void onUploadProgress(int progress, String tag);
}
