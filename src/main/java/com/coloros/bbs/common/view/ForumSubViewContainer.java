/*
 * Drives the forum subscription editing panel: a subscribed grid that can enter edit mode, an
 * unsubscribed grid, a title label that toggles editing and a close button. Edit state lives in
 * editMode and the two title labels, which the grid updates through its EditModeListener
 * callbacks. Closing reads the subscribed cells' positions into an ordered id list, leaves edit
 * mode and, after a short delay, passes the list to OnCloseListener. expand and collapse animate
 * clipRect, which dispatchDraw uses to clip the children while it is non-empty.
 */
package com.coloros.bbs.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.coloros.bbs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForumSubViewContainer extends LinearLayout implements View.OnClickListener,
        ForumSubGridView.EditModeListener {


    /**
     * Delay in milliseconds before the close callback and the repeated edit exit run, after the
     * grid's refreshLayout has been requested.
     */
    private static final long UPDATE_LIST_DELAY_TIME = 250L;


    public static interface OnCloseListener {
        void onCloseStart();
        void onCloseWithOrder(List<Long> list);
    }


    /**
     * Entering edit mode goes through the grid, which reports back via onEditEnter; leaving
     * updates the labels at once, refreshes the grid and applies the exit again after the delay.
     */
    private void toggleEditMode() {
        if (!editMode) {
            subedGrid.enterEditMode();
        } else {
            onEditExit();
            subedGrid.refreshLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onEditExit();
                }
            }, UPDATE_LIST_DELAY_TIME);
        }
    }


    public ForumSubViewContainer(Context context) {
        super(context);
    }


    public ForumSubViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ForumSubViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout's root must be this class or the cast fails; no parent is passed, so the caller
     * attaches the view.
     */
    public static ForumSubViewContainer inflateContainer(Context context) {
        return (ForumSubViewContainer) LayoutInflater.from(context).inflate(R.layout.view_edit_forum_tab, null);
    }

    public ImageView closeButton = null;
    private ForumSubGridView subedGrid;
    /**
     * Reveal area for the animations; while it is empty, dispatchDraw clips only to the view's
     * bounds.
     */
    final Rect clipRect = new Rect();
    OnCloseListener closeListener = null;
    ScrollView contentWrapper = null;
    /**
     * Snapshot taken when close is tapped and read later by the delayed callback.
     */
    List<Long> orderIds = null;
    private NoScrollGridView unsubGrid;

    /**
     * Every id looked up here must exist in the inflated layout, or the listener calls that follow
     * fail.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        subedGrid = (ForumSubGridView) findViewById(R.id.view_subed);
        contentWrapper = (ScrollView) findViewById(R.id.sub_view_content_wrapper);
        subedGrid.setEditModeListener(this);
        unsubGrid = (NoScrollGridView) findViewById(R.id.unsub);
        editTitle = (TextView) findViewById(R.id.subview_title_edit);
        subedTitle = (TextView) findViewById(R.id.subview_title_subed);
        editTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Disabling the button stops a second tap from queuing another delayed close
                // callback.
                v.setEnabled(false);
                // The order is read before leaving edit mode and refreshing the grid, so the
                // delayed callback gets the positions as they stood at the tap.
                orderIds = getOrderInt();
                onEditExit();
                subedGrid.refreshLayout();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (closeListener != null) {
                            closeListener.onCloseWithOrder(orderIds);
                        }
                    }
                }, UPDATE_LIST_DELAY_TIME);
                break;

            case R.id.subview_title_edit:
                toggleEditMode();
                break;

            default:
                break;
        }
    }


    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private TextView subedTitle;
    private TextView editTitle;

    private boolean editMode = false;


    @Override
    public void onEditEnter() {
        editMode = true;
        editTitle.setText(R.string.sub_edit_finish);
        subedTitle.setText(R.string.subview_title_edit);
    }


    @Override
    public void onEditExit() {
        editMode = false;
        editTitle.setText(R.string.sub_edit_edit);
        subedTitle.setText(R.string.subview_title_operation);
    }




    /**
     * Collects each ForumSubItemView child's grid cell and item id, sorts them by position and
     * returns the ids in that order. Position is row-major with a row stride of four: cellY 1 and
     * cellX 2 give 6, so that item comes after one at cellY 0 and cellX 3, which gives 3. Children
     * of other types or without layout params are skipped, and since Collections.sort is stable,
     * equal positions keep their child order.
     */
    public List<Long> getOrderInt() {
        List<Long> result;
        int count = subedGrid.getChildCount();
        List<Pair<Integer, Long>> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            View view = subedGrid.getChildAt(i);
            if (view != null && (view instanceof ForumSubItemView)) {
                ForumSubGridView.CellLayoutParams layoutParams = (ForumSubGridView.CellLayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    int order = layoutParams.cellY * 4 + layoutParams.cellX;
                    long itemId = layoutParams.itemId;
                    list.add(new Pair<>(Integer.valueOf(order), itemId));
                }
            }
        }
        Collections.sort(list, new Comparator<Pair<Integer, Long>>() {

            @Override
            public int compare(Pair<Integer, Long> left, Pair<Integer, Long> right) {
                if (left.first > right.first)
                    return 1;
                else if (left.first < right.first)
                    return -1;
                return 0;
            }
        });
        result = new ArrayList<>();
        for (Pair<Integer, Long> ele : list) {
            result.add(ele.second);
        }
        list.clear();
        return result;
    }


    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;


    /**
     * Runs for 300 ms from -1 to 0, setting clipRect.top to contentWrapper's bottom times one
     * minus the value and invalidating that rect: with a bottom of 500, top moves from 1000
     * through 750 to 500.
     */
    public void collapse() {
        collapseAnimator = ValueAnimator.ofFloat(-1f, 0f);
        collapseAnimator.setDuration(300);

        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                clipRect.top = (int) (contentWrapper.getBottom() * (1 - (float) animation.getAnimatedValue()));
                ForumSubViewContainer.this.invalidate(clipRect);
            }
        });

        collapseAnimator.addListener(new AnimatorListenerAdapter() {
        });

        collapseAnimator.start();
    }

    /**
     * Grows clipRect from the top over 400 ms to the display height times the animated value, so
     * at 0.25 on a 2000-pixel display the visible band is 500 pixels tall. Ending or cancelling
     * empties clipRect so the whole view draws again, and only a normal end runs cb.
     */
    public void expand(@NonNull final Runnable cb) {

        final Context context = getContext();
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.setDuration(400);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                clipRect.set(0, 0, getWidth(), (int) (context.getResources().getDisplayMetrics().heightPixels * value));
                ForumSubViewContainer.this.invalidate(clipRect);

            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                clipRect.setEmpty();
                ForumSubViewContainer.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                clipRect.setEmpty();
                ForumSubViewContainer.this.invalidate();
                cb.run();
            }
        });
        expandAnimator.start();
    }

    /**
     * Adds to the current top padding, so repeated calls accumulate.
     */
    public void setMargin(int margin) {
        setPadding(getPaddingLeft(), getPaddingTop() + margin, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Children are first clipped to this view's bounds, then also to clipRect while an animation
     * has set it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipRect(0, 0, getWidth(), getHeight());
        if (!clipRect.isEmpty()) {
            canvas.clipRect(clipRect);
        }
        super.dispatchDraw(canvas);
    }
}
