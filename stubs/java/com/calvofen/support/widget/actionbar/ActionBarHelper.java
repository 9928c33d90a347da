/*
 * Stand-in for the action bar helper of the vendor's com.calvofen.support library, which is not
 * in the tree. The back title is the text beside the back arrow; on the platform's Toolbar it is
 * the navigation button's description.
 */
package com.calvofen.support.widget.actionbar;

import android.view.View;
import android.widget.Toolbar;

public class ActionBarHelper {

	public static void setBackTitle(View toolbar, String title) {
		if (toolbar instanceof Toolbar) {
			((Toolbar) toolbar).setNavigationContentDescription(title);
		}
	}
}
