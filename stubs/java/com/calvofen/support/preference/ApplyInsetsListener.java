/*
 * Stand-in for a helper of the vendor theme library (com.calvofen.support.preference, not in the tree): pads
 * ColorActivityDialogPreference's entry list by the system bars' insets.
 */
package com.calvofen.support.preference;

import android.view.View;
import android.view.WindowInsets;

class ApplyInsetsListener implements View.OnApplyWindowInsetsListener {

	ApplyInsetsListener(ColorActivityDialogPreference preference) {
	}

	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
				insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
		return insets.consumeSystemWindowInsets();
	}
}
