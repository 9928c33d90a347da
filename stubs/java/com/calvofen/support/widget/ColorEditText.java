/*
 * Stand-in for the text field of the vendor's com.calvofen.support library, which is not in the
 * tree: the platform EditText.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ColorEditText extends EditText {

	public ColorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
