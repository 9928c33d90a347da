/*
 * Stand-in for the action bar helper of the vendor's com.calvofen.support library (obfuscated
 * name kept), which is not in the tree. Works on the color.support.v7 action bar stand-in.
 */
package com.calvofen.support.a.a;

public class a_2 {

	/** Shows (true) or hides (false) the back arrow. */
	public static void b(color.support.v7.app.a_2 actionBar, boolean show) {
		actionBar.g(show);
	}

	/** Sets the action bar's title. */
	public static void a(color.support.v7.app.a_2 actionBar, String title) {
		actionBar.a(title);
	}
}
