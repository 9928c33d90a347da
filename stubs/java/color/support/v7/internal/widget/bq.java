/*
 * Stand-in for a view helper of the vendor's color.support.v7 library (obfuscated name kept), which
 * no registry serves: a(View) tells whether the view is laid out right to left.
 */
package color.support.v7.internal.widget;

import android.view.View;

public class bq {

	public static boolean a(View view) {
		return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
}
