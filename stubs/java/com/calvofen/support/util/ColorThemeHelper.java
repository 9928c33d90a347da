/*
 * Stand-in for the vendor theme library's theme helper (com.calvofen.support.util.ColorThemeHelper,
 * not in the tree): whether the vendor's new-style theme is on, which a plain Android system does
 * not have (false).
 */
package com.calvofen.support.util;

import android.content.Context;

public class ColorThemeHelper {

	public static boolean isNewStyle(Context context) {
		return false;
	}
}
