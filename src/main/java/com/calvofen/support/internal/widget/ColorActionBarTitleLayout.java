/*
 * Styles an action bar title container only when ColorThemeHelper reports the new style. The
 * constructor gives the layout a fixed id, centers its children horizontally and pads both sides;
 * after inflation, the title child is centered and the subtitle's top margin is cleared. With the
 * old style no id, gravity or padding is applied, and onFinishInflate changes nothing.
 */
package com.calvofen.support.internal.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ColorThemeHelper;

public class ColorActionBarTitleLayout extends LinearLayout {
        /**
         * Read once from the context in the constructor; it gates both the constructor styling and
         * onFinishInflate.
         */
        private final boolean useNewStyle;
        private int placeholderInt = 0;
        /**
         * Stays -1 unless the new style assigns a real id; findViewById is only called with these
         * ids inside the new-style branch.
         */
        private int titleId = -1;
        private int subtitleId = -1;

        public ColorActionBarTitleLayout(Context context) {
                this(context, null);
        }

        public ColorActionBarTitleLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
                useNewStyle = ColorThemeHelper.isNewStyle(context);
                if (useNewStyle) {
                        // ColorActionBarUpContainerLayout finds this view among its children by
                        // this id in assignChildViews.
                        setId(R.id.color_title_layout);
                        titleId = R.id.action_bar_title;
                        subtitleId = R.id.action_bar_subtitle;
                        setGravity(Gravity.CENTER_HORIZONTAL);
                        final Resources resources = getResources();
                        // Equal left and right padding keeps horizontally centered children
                        // centered in the padded area.
                        int padding = resources
                                        .getDimensionPixelSize(R.dimen.color_actionbar_title_padding);
                        setPadding(padding, 0, padding, 0);
                }
        }

        @Override
        protected void onFinishInflate() {
                super.onFinishInflate();

                // Children exist only once inflation has finished, so this can't be done in the
                // constructor.
                if (useNewStyle) {
                        // get title.
                        TextView titleView = (TextView) findViewById(titleId);

                        if (null != titleView) {
                                titleView.setGravity(Gravity.CENTER);
                        }

                        // get subtitle.
                        TextView subtitleView = (TextView) findViewById(subtitleId);

                        if (null != subtitleView) {

                                // The cast requires the subtitle's params to be LinearLayout
                                // params; null params are left untouched.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subtitleView
                                                .getLayoutParams();
                                if (null != params) {
                                        params.topMargin = 0;
                                }
                        }
                }
        }

        /**
         * Marquee ellipsizing only animates on a selected TextView, so selection is set together
         * with the fading edge.
         */
        private void setTitleView(TextView titleView) {
                titleView.setSelected(true);
                titleView.setHorizontalFadingEdgeEnabled(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
}
