package com.coloros.bbs.util;

import android.content.Context;

import com.calvofen.support.dialog.app.f;

/**
 * Dialogs of the screens built on RequestManager.
 */
public class DialogUtils {

	/** A horizontal progress dialog (0..100) with the title, and the message when it is not 0/null. */
	public static f createProgressDialog(Context context, int titleId, Integer messageId) {
		f dialog = new f(context);
		dialog.setProgressStyle(f.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setTitle(titleId);
		if (messageId != null && messageId != 0) {
			dialog.setMessage(context.getString(messageId));
		}
		return dialog;
	}
}
