/*
 * A ViewGroup that places each child at fixed coordinates held in its SubItemLayoutParams rather
 * than computing positions. Children keep their measured size. Any other LayoutParams are
 * converted to SubItemLayoutParams, so the cast in onLayout holds.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ForumSubItemFrameLayout extends ViewGroup {



	public ForumSubItemFrameLayout(Context context) {
		super(context);
		
	}

    public ForumSubItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

	public ForumSubItemFrameLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds l, t, r and b are ignored: a child with left 10 and top 20, measured at 100
        // by 40, is laid out at (10, 20, 110, 60).
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            SubItemLayoutParams lp = (SubItemLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(lp.left, lp.top, lp.left + childWidth, lp.top + childHeight);
        }
    }

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Returning false for other types makes ViewGroup pass them through
		// generateLayoutParams(LayoutParams) when a child is added.
		return p instanceof SubItemLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new SubItemLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
    	return new SubItemLayoutParams(getContext(), attrs);
    }

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
	    return new SubItemLayoutParams(p);
	}

	public static class SubItemLayoutParams extends LayoutParams {
        public int left;
        public int top;

		public SubItemLayoutParams(Context c, AttributeSet attrs) {
			super(c,attrs);
            left = 0;
            top = 0;
		}

		public SubItemLayoutParams(int width, int height) {
			super(width,height);
            left = 0;
            top = 0;
		}

		public SubItemLayoutParams(LayoutParams source) {
			super(source);
			SubItemLayoutParams lp = null;
			// Offsets are copied only from another SubItemLayoutParams; any other source starts at
			// 0, 0 and keeps its width and height.
			if (source instanceof SubItemLayoutParams) {
				lp = (SubItemLayoutParams)source;
			}
			if (lp != null) {
				left = lp.left;
				top = lp.top;
			} else {
				left = 0;
				top = 0;
			}
		}
	}
}
