/*
 * Stand-in for the display options of the image loader library that the other version's build
 * carries under obfuscated names (not in this tree, not served): the picture shown while the image
 * loads or when there is none, and whether the corners are rounded.
 */
package com.a.a.b;

public class c_2 {
	final int defaultImage;
	final boolean roundCorners;

	public c_2(int defaultImage, boolean roundCorners) {
		this.defaultImage = defaultImage;
		this.roundCorners = roundCorners;
	}
}
