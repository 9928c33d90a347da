/* Stand-in for the credit SDK's loading/error view (outside SDK): a text line shown until the first answer. */
package com.oppo.uccreditlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ErrorLoadingView extends TextView {

	public ErrorLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
