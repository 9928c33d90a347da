/*
 * Stand-in for the status-bar-click helper of the vendor's com.calvofen.support library
 * (obfuscated name kept), which is not in the tree. The vendor's framework reports a tap on the
 * status bar; the platform has no such event, so the listener is held while the screen is
 * resumed and only called through the vendor framework's event, which does not exist here.
 */
package com.calvofen.support.c;

import android.app.Activity;

public class f {
	/** Listener for a tap on the status bar. */
	public interface a_2 {
		void c_();
	}

	private final Activity activity;
	private a_2 listener;
	private boolean resumed;

	public f(Activity activity) {
		this.activity = activity;
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** The screen is resumed: taps are reported from now on. */
	public void a() {
		resumed = !activity.isFinishing();
	}

	/** The screen is paused: taps are no longer reported. */
	public void b() {
		resumed = false;
	}
}
