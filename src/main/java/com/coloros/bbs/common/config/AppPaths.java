package com.coloros.bbs.common.config;

import com.coloros.bbs.common.constant.AppConstants;

/**
 * Folders of the screens built on RequestManager, in the app's folder (AppConstants).
 */
public class AppPaths {
	public static final String CACHE_PATH = AppConstants.APP_DIR + AppConstants.CACHE_DIR;
	public static final String TEMP_DIR = AppConstants.TEMP_FILE;
	public static final String CAMERA_DIR = AppConstants.APP_DIR + "camera";
	public static final String COMPRESS_DIR = AppConstants.APP_DIR + "compress";
	public static final String FEEDBACK_DIR = AppConstants.APP_DIR + "feedback";
}
