package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same tab strip as ColorScrollTabs, under the name the news and my-post screens use.
 */
public class GreenScrollTabs extends ColorScrollTabs {

	public GreenScrollTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
