/*
 * Stand-in for the progress dialog of the vendor's com.calvofen.support library (obfuscated name
 * kept), which is not in the tree: the platform ProgressDialog, b(int) sets the progress.
 */
package com.calvofen.support.dialog.app;

import android.app.ProgressDialog;
import android.content.Context;

public class f extends ProgressDialog {

	public f(Context context) {
		super(context);
	}

	/** Sets the progress (0..100). */
	public void b(int progress) {
		setProgress(progress);
	}
}
