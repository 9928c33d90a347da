/*
 * Stand-in for the status-bar-click helper of the vendor's com.calvofen.support library
 * (obfuscated name kept), which is not in the tree. The vendor's framework reports a tap on the
 * status bar; the platform has no such event, so there is nothing to listen for and the
 * listener's c_() is never called.
 */
package com.calvofen.support.c;

import android.app.Activity;

public class f {
	/** Listener for a tap on the status bar. */
	public interface a_2 {
		void c_();
	}

	public f(Activity activity) {
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
	}

	/** The screen is resumed. */
	public void a() {
	}

	/** The screen is paused. */
	public void b() {
	}
}
