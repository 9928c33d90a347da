package com.coloros.bbs.modules.postcenter.ui;

import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.storage.AppSettings;

/**
 * The signed-in member's session values (auth, saltkey, formhash) that the post screens send.
 */
class SessionParams {

	static String get(String key) {
		return AppSettings.getInstance(InitApplication.getInstance()).getString(key);
	}
}
