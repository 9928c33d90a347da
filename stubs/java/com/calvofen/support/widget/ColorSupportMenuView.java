/*
 * Stand-in for the menu view of the vendor's com.calvofen.support library, which is not in the
 * tree: the bottom tab row of the ColorSplitMenuView stand-in, whose items are its tabs. It draws
 * itself (onDraw), so that a subclass can paint over the tabs' row.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class ColorSupportMenuView extends ColorSplitMenuView {

	public ColorSupportMenuView(Context context) {
		this(context, null);
	}

	public ColorSupportMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public ColorSupportMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	public int getItemCount() {
		return getMenuItems().size();
	}

	/** The bounds of item index in this view. */
	public void getRect(int index, Rect out) {
		getChildAt(index).getHitRect(out);
	}
}
