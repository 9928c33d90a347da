package com.coloros.bbs.modules.main;

import android.view.KeyEvent;

/**
 * A fragment that sees its host's key events first: RESULT_TRUE consumes the key, RESULT_FALSE
 * rejects it, RESULT_DEFAULT leaves it to the host.
 */
public interface KeyEventHandler {

	enum Result {
		RESULT_TRUE, RESULT_FALSE, RESULT_DEFAULT
	}

	Result handleKeyEvent(int keyCode, KeyEvent event);
}
