package com.coloros.bbs.util;

import java.io.File;

/**
 * File helpers of the download list.
 */
public class FileUtils {

	/** Deletes the file at path; true when it is gone. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
