/*
 * Stand-in for the vendor theme library's SDK helper (com.calvofen.support.util.ColorSdkHelper, not in the tree):
 * the level of the vendor's framework SDK, which a plain Android system does not have (0).
 */
package com.calvofen.support.util;

public class ColorSdkHelper {

	public static int getSdkLevel() {
		return 0;
	}
}
