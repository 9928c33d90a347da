/*
 * Rebuilds an inflated search view's child tree when ColorThemeHelper reports the new style. The
 * constructor loads all ids, sizes, colors and the icon drawable; onFinishInflate then uses them.
 * It inserts a new weighted container at the front of the search plate and moves the query text
 * into it, behind a new icon button. It also restyles the query text, pads and hides the close
 * button, sets the edit frame's margins, clears the search button background and appends a hidden
 * icon to the plate. With the old style no resources are loaded and onFinishInflate leaves the
 * tree as inflated.
 */
package com.calvofen.support.internal.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.support.v7.appcompat.R;
import color.support.v7.internal.widget.bq;

import com.calvofen.support.util.ColorThemeHelper;

public class ColorSearchViewLayout extends LinearLayout{
		/**
		 * Gates both the resource loading in the constructor and the rebuild in onFinishInflate.
		 */
		private final boolean useNewStyle;
        /**
         * Each id stays -1 unless the new style is active, and is only used inside that branch.
         */
        private int searchButtonId = -1;
        private int editFrameId = -1;
		private int srcTextId = -1;
        private int closeButtonId = -1;
        private int iconId = -1;
        private int srcIconId = -1;
        private int plateId = -1;
        private int srcId = -1;
        private int searchBarHeight = 0;
        private int editFrameMargin = 0;
        private ColorStateList hintColor = null;
        private int textColor = 0;
        private int closeButtonPaddingStart = 0;
        private int closeButtonPaddingEnd = 0;
        private Drawable iconDrawable = null;
        private int paddingRight = 0;
        /**
         * Needed to create the new container, icon button and icon view in onFinishInflate.
         */
        private Context context;


        public ColorSearchViewLayout(Context context) {
                this(context, null);
        }

        public ColorSearchViewLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
                useNewStyle = ColorThemeHelper.isNewStyle(context);
                this.context = context;
                if (useNewStyle){
                        searchButtonId = R.id.search_button;
                        editFrameId = R.id.search_edit_frame;
                        srcTextId = R.id.search_src_text;
                        closeButtonId = R.id.search_close_btn;
                        iconId = R.id.search_icon;
                        plateId = R.id.search_plate;
                        srcIconId = R.id.search_src_icon;
                        srcId = R.id.search_src;
                        // Every size, color and drawable is resolved once here and reused when the
                        // tree is rebuilt.
                        searchBarHeight = getResources().getDimensionPixelSize(R.dimen.color_search_bar_height);
                        editFrameMargin = getResources().getDimensionPixelSize(R.dimen.color_search_edit_frame_margin);
                        hintColor = getResources().getColorStateList(R.color.color_search_src_text_hint_color);
                        textColor = getResources().getColor(R.color.color_searchview_text_color_normal);
                        closeButtonPaddingStart = getResources().getDimensionPixelSize(R.dimen.color_close_btn_padding_start);
                        closeButtonPaddingEnd = getResources().getDimensionPixelSize(R.dimen.color_close_btn_padding_end);
                        iconDrawable = getResources().getDrawable(R.drawable.color_searchview_icon);
                        paddingRight = getResources().getDimensionPixelSize(R.dimen.color_search_view_limit_padding_right);
                }
        }

        /**
         * The annotations cover the API 17 methods used below: setPaddingRelative, setMarginStart
         * and setMarginEnd.
         */
        @SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
        protected void onFinishInflate() {
                super.onFinishInflate();
                if (useNewStyle){
                	// The plate, query text, close button, edit frame and search button must all
                	// exist in the inflated layout; a missing one is null and throws on first use.
                	LinearLayout searchPlate = (LinearLayout)findViewById(plateId);
                	LinearLayout srcContainer = new LinearLayout(context);
                	srcContainer.setId(srcId);
                	if (null != srcContainer){
                        // Width 0 with weight 1 lets the container take all the plate width its
                        // siblings leave. The plain right padding keeps its contents off the
                        // plate's right side.
                        LinearLayout.LayoutParams srcParams =
                                new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
                		srcParams.weight = 1;
                		srcParams.gravity = Gravity.CENTER;
                		srcContainer.setLayoutParams(srcParams);
                		srcContainer.setPadding(0, 0, paddingRight, 0);
                		// Index 0 puts the container before every inflated plate child.
                		searchPlate.addView(srcContainer,0);
                		srcContainer.setGravity(Gravity.CENTER);
                	}
                	
                	ImageButton srcIcon = new ImageButton(context);
                	srcIcon.setId(srcIconId);
                	if (null != srcIcon){                        
                		srcIcon.setBackgroundDrawable(iconDrawable);
                        LinearLayout.LayoutParams iconParams =
                                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        iconParams.gravity = Gravity.CENTER_VERTICAL;
                        srcIcon.setLayoutParams(iconParams);
                		
                		// Index 0 makes the icon button the container's first child; the query
                		// text goes after it at index 1.
                		srcContainer.addView(srcIcon,0);
                	}

                    TextView queryText = (TextView)findViewById(srcTextId);
                    // A view can have only one parent, so the query text must leave the plate
                    // before it is added to the container.
                    searchPlate.removeView(queryText);
                    Object lps = queryText.getLayoutParams();
                    if (null != lps){
                            // The params stay LinearLayout params because the new parent is also a
                            // LinearLayout. Weight 0 with WRAP_CONTENT gives the text only its
                            // natural width, at the search bar's fixed height.
                            LinearLayout.LayoutParams queryTextParams =  (LinearLayout.LayoutParams)lps;                                
                            queryTextParams.gravity = Gravity.CENTER_VERTICAL;
                            queryTextParams.height = searchBarHeight;
                            queryTextParams.weight = 0;
                            queryTextParams.width = LayoutParams.WRAP_CONTENT;
                    }
                    queryText.setPadding(0, 0, 0, 0);
                    queryText.setHintTextColor(hintColor);
                    queryText.setFocusable(false);
                	queryText.setTextColor(textColor);
                	srcContainer.addView(queryText, 1);
                    ImageView closeButton = (ImageView)findViewById(closeButtonId);
                	
                	// When bq.a(this) is true the paddings are applied as start and end; otherwise
                	// as left and right, so the start value lands on the left.
                	if (bq.a(this)){
                		closeButton.setPaddingRelative(closeButtonPaddingStart, 0, 
                				closeButtonPaddingEnd, 0);
                	} else {
                		closeButton.setPadding(closeButtonPaddingStart, 0, 
                				closeButtonPaddingEnd, 0);
                	}
                    // hide the close button.
                    closeButton.setVisibility(View.GONE);
                	
                	lps = ((LinearLayout)findViewById(editFrameId)).getLayoutParams();
                	if (null != lps){                		
                		LinearLayout.LayoutParams editFrameParams =  (LinearLayout.LayoutParams)lps;
                		// All four sides get the same margin. On API 17 and above, start and end
                		// are set too, so the relative margins match.
                		editFrameParams.setMargins(editFrameMargin, editFrameMargin, editFrameMargin, editFrameMargin);
                		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                			editFrameParams.setMarginStart(editFrameMargin);
                			editFrameParams.setMarginEnd(editFrameMargin);
                		}
                	}

                    ImageView searchIcon = (ImageView)findViewById(searchButtonId);
                	// Only the background is cleared; the search button is not changed in any
                	// other way here.
                	searchIcon.setBackgroundDrawable(null);

                	// A second icon, appended last in the plate with the close button's padding;
                	// it is focusable but starts gone, so it takes no space until made visible.
                	ImageView icon = new ImageView(context);
                	icon.setId(iconId);
                	
                	if (null != icon){                        
                        LinearLayout.LayoutParams iconParams =
                                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        iconParams.gravity = Gravity.CENTER_VERTICAL;
                        icon.setLayoutParams(iconParams);
                        icon.setPadding(closeButtonPaddingStart, 0, 
                				closeButtonPaddingEnd, 0);
                        searchPlate.addView(icon);
                        icon.setFocusable(true);
                        // hide the icon.
                        icon.setVisibility(View.GONE);
                	}
                }
        }
}
