/*
 * Repositions three children after the normal LinearLayout pass when the new style is active: a
 * home view, an expanded home view and the title layout, found by id on every layout. The home
 * views go to the start edge, centered vertically. The title is centered across the whole
 * container when that keeps it clear of a visible home view. Otherwise it is start-aligned in the
 * space beside the home view. Every position comes from the children's measured sizes, so the base
 * pass must run first.
 */
package com.calvofen.support.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;
import color.support.v7.internal.widget.bq;

import com.calvofen.support.util.ColorThemeHelper;

public class ColorActionBarUpContainerLayout extends LinearLayout {
        private final boolean useNewStyle;

        /**
         * Filled by assignChildViews; each stays null until a child with the matching id has been
         * seen.
         */
        private View homeView = null;
        private View expandedHomeView = null;
        private View titleLayout = null;

        public ColorActionBarUpContainerLayout(Context context) {
                this(context, null);
        }

        public ColorActionBarUpContainerLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
                useNewStyle = ColorThemeHelper.isNewStyle(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // The base pass runs first so children are measured; the new-style branch then
                // overrides their positions.
                super.onLayout(changed, l, t, r, b);
                if (useNewStyle) {
                        assignChildViews();
                        // Children are placed in this view's own coordinates.
                        r -= l;
                        b -= t;
                        l = 0;
                        t = 0;
                        layoutStartAligned(homeView, l, t, r, b);
                        layoutStartAligned(expandedHomeView, l, t, r, b);
                        if (null != titleLayout) {
                                int homeWidth = 0;
                                // An invisible or gone home view counts as zero width, so the
                                // title may be centered over its slot.
                                if (null != homeView
                                                && homeView.getVisibility() == View.VISIBLE) {
                                        homeWidth = homeView.getWidth();
                                }
                                // center the title if, centered, it starts past the home view.
                                if (homeWidth < (l + (r - titleLayout
                                                .getMeasuredWidth()) / 2)) {
                                        // Example: container 400 wide, title 200, home 48: (400 -
                                        // 200) / 2 = 100 > 48, so the title spans 100..300. With a
                                        // 360-wide title the start would be 20 < 48, so the else
                                        // branch runs instead.
                                        layoutCentered(titleLayout, l, t, r, b);
                                } else {
                                        // layout default.
                                        boolean isLayoutRtl = bq.a(this);
                                        // When bq.a(this) is true, the title's bounds shrink from
                                        // the right by homeWidth; otherwise they start just after
                                        // the home view on the left.
                                        int titleLeft = isLayoutRtl ? l : homeWidth;
                                        int titleRight = isLayoutRtl ? r - homeWidth : r;
                                        layoutStartAligned(titleLayout, titleLeft, t, titleRight, b);
                                }
                        }
                }
        }

        /**
         * Matching is by id, so child order does not matter; children with other ids keep the
         * positions from the base pass.
         */
        private void assignChildViews() {
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                        final View child = getChildAt(i);
                        if (child.getId() == R.id.color_title_layout) {
                                titleLayout = child;
                        } else if (child.getId() == R.id.color_home_view) {
                                homeView = child;
                        } else if (child.getId() == R.id.color_expanded_home_view) {
                                expandedHomeView = child;
                        }
                }
        }

		/**
		 * Lays out the view aligned to the start and centered vertically.
		 */
        private void layoutStartAligned(View v, int l, int t, int r, int b) {
                // A null view means that child is absent, so nothing is placed.
                if (null != v) {
                        int w = v.getMeasuredWidth();
                        int h = v.getMeasuredHeight();

                        boolean isLayoutRtl = bq.a(v);

                        if (isLayoutRtl) {
                                // When bq.a(v) is true the view is pinned to the right bound.
                                // Example: r 300 and width 48 give l 252.
                                l = r - w;
                        }

                        // Callers pass t as 0. Example: b 56 and a child 24 high give top (56 -
                        // 24) / 2 = 16. Integer division puts an odd leftover pixel below the
                        // child.
                        int childTop = t + (b - h) / 2;
                        v.layout(l, childTop, l + w, childTop + h);
                }
        }

		/**
		 * Lays out the view centered in the given bounds.
		 */
		private void layoutCentered(View v, int l, int t, int r, int b) {
                if (null != v) {
                        int w = v.getMeasuredWidth();
                        int h = v.getMeasuredHeight();
                        // A 0 by 0 size is taken as not yet measured; measuring with UNSPECIFIED
                        // lets the child report its natural size.
                        if (w == 0 && h == 0) {
								// ensure w,h are valid.
                                v.measure(MeasureSpec.makeMeasureSpec(0,
                                                MeasureSpec.UNSPECIFIED), MeasureSpec
                                                .makeMeasureSpec(0,
                                                                MeasureSpec.UNSPECIFIED));
                                w = v.getMeasuredWidth();
                                h = v.getMeasuredHeight();
                        }
                        // Example: bounds 0..400 and width 200 give left 100, so the child spans
                        // 100..300.
                        int childLeft = l + (r - w) / 2;
                        int childTop = t + (b - h) / 2;
                        v.layout(childLeft, childTop, childLeft + w,
                                        childTop + h);
                }
        }
}
