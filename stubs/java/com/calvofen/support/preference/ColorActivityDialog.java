/*
 * Stand-in for a helper of the vendor theme library (com.calvofen.support.preference, not in the tree): the
 * full-window dialog of ColorActivityDialogPreference.
 */
package com.calvofen.support.preference;

import android.content.Context;

import color.support.v7.app.r;

class ColorActivityDialog extends r {

	ColorActivityDialog(ColorActivityDialogPreference preference, Context context, int theme) {
		super(context, theme);
	}
}
