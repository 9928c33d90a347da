/*
 * Stand-in for the vendor theme library's action bar helper (com.calvofen.support.compat.actionbar, not in the
 * tree). The vendor's bar shows a back title beside its up arrow; the platform's bar has none, so the title
 * becomes the up button's description.
 */
package com.calvofen.support.compat.actionbar;

import color.support.v7.app.a_2;

public class ColorActionBarCompat {

	public static void setBackTitle(a_2 actionBar, String title) {
		actionBar.setHomeActionContentDescription(title);
	}
}
