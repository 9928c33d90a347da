/*
 * Lays out three menu items in one horizontal row and spins them between their row slots and the
 * bottom centre of the layout. Item sizes, offsets and spacing come from WriteMenu attributes.
 * addItem places each new child at the next slot and hides it. setExpanded attaches a
 * rotate-and-move animation to every child, or shows them at once. The expanded flag chooses the
 * animation direction, and finishAnimation later sets visibility from it. It also clears the
 * animations and tells the listener the final state. Three children must be added before
 * animating.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.coloros.bbs.R;

public class RectLayout extends RelativeLayout {
    /**
     * The number of children the animations and visibility loops address. getChildAt returns null
     * for missing children, so exactly these three must exist.
     */
    private static final int CHILD_COUNT = 3;
    private static final int ANIMATION_DURATION = 320;
    private static final int ANIMATION_ROTATION = 720;
    /**
     * This class only reads this flag, through isAnimating. It is package-visible so it can be set
     * from outside.
     */
    boolean animating = false;
    /**
     * The dimensions below stay 0 when the one-argument constructor is used, because only the
     * attribute constructor reads them.
     */
    private int itemWidth;
    private int itemHeight;
    private int topOffset;
    private int leftOffset;
    private int itemSpacing;
    private boolean expanded = false;
    private AnimationEndListener animationEndListener;

    public RectLayout(Context context) {
        super(context);
    }

    public RectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * For example, with range 3 a reversed index 0 becomes 2 and index 2 becomes 0. Unreversed
     * indices pass through.
     */
    private static int reversedIndex(boolean reversed, int range, int index) {
        return reversed ? range - 1 - index : index;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The defaults are in pixels.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WriteMenu, 0, 0);
            itemWidth = a.getDimensionPixelSize(R.styleable.WriteMenu_write_menu_width, 100);
            itemHeight = a.getDimensionPixelSize(R.styleable.WriteMenu_write_menu_height, 100);
            topOffset = a.getDimensionPixelSize(R.styleable.WriteMenu_write_menu_top, 90);
            leftOffset = a.getDimensionPixelSize(R.styleable.WriteMenu_write_menu_left, 90);
            itemSpacing = a.getDimensionPixelSize(R.styleable.WriteMenu_write_menu_spacing, 50);
            a.recycle();
        }
    }

    /**
     * Slot i starts at leftOffset + i × (itemWidth + itemSpacing). With the defaults 90, 100 and
     * 50, the left edges are 90, 240 and 390, all at top 90. Any other index returns an all-zero
     * Rect.
     */
    private Rect getChildRect(int i) {
        Rect result = new Rect();
        switch (i) {
            case 0:
                result.left = leftOffset;
                result.top = topOffset;
                result.bottom = result.top + itemHeight;
                result.right = result.left + itemWidth;
                break;
            case 1:
                result.left = leftOffset + itemWidth + itemSpacing;
                result.top = topOffset;
                result.bottom = result.top + itemHeight;
                result.right = result.left + itemWidth;
                break;
            case 2:
                result.top = topOffset;
                result.left = leftOffset + itemWidth * 2 + itemSpacing * 2;
                result.bottom = result.top + itemHeight;
                result.right = result.left + itemWidth;
                break;
        }
        return result;
    }

    public void addItem(View view) {
        // The current child count is the index of the next free slot. A fourth item therefore
        // falls to the empty Rect and sits at margin 0,0.
        Rect rect = getChildRect(getChildCount());

        LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(rect.left, rect.top, 0, 0);
        view.setLayoutParams(layoutParams);
        addView(view, layoutParams);
        // Items start hidden. They become visible through showChildren or finishAnimation.
        view.setVisibility(View.INVISIBLE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public void setExpanded(boolean expand) {
        if (expand) {
            // Animations are attached only when expand is true. The direction is taken from the
            // expanded flag before it is flipped below.
            for (int i = 0; i < CHILD_COUNT; i++) {
                animateChild(getChildAt(i), i);
            }
        }
        // The flag flips whatever the argument is, so it tracks the number of calls rather than
        // the value passed.
        this.expanded = !this.expanded;
        if (!expand) {
            // With expand false, the children are shown at once with no animation.
            showChildren();
        }

        invalidate();
    }

    private void showChildren() {
        for (int i = 0; i
                < CHILD_COUNT; i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    private Animation createCollapseAnimation(float expandToX,
                                              float expandToY) {
        // A tension of 1.5 lets the item swing past its slot and settle back.
        OvershootInterpolator interpolator = new OvershootInterpolator(1.5f);

        // Moves from the given offset back to zero offset, its own slot, while turning from 0 to
        // 720 degrees.
        Animation animation =
                new PositionRotateAnimation(expandToX, 0, expandToY, 0, 0, ANIMATION_ROTATION);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        return animation;
    }

    private Animation createExpandAnimation(float expandToX,
                                             float expandToY) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        // false lets each inner animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        // Moves from the slot to the given offset while turning from 360 to 720 degrees. The alpha
        // animation below fades the item to fully transparent over the same 320 ms.
        Animation animation =
                new PositionRotateAnimation(0, expandToX, 0, expandToY, 360, ANIMATION_ROTATION);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setInterpolator(interpolator);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    private void animateChild(View view, final int i) {
        Animation rotateAnimation;
        if (expanded) {
            // For example, with a measured width 600, itemWidth 100 and child left 90, dx = 300 -
            // 50 - 90 = 160. With height 400 and top 90, dy = 310. This aims the item's centre at
            // the bottom centre.
            rotateAnimation = createExpandAnimation(
                    getMeasuredWidth() / 2 - itemWidth / 2 - view.getLeft(),
                    getMeasuredHeight() - view.getTop()
            );
        } else {
            // Uses getX, which includes any translation. It also subtracts itemHeight so that the
            // item's bottom edge starts on the layout's bottom edge.
            rotateAnimation = createCollapseAnimation(
                    getMeasuredWidth() / 2 - view.getX() - itemWidth / 2,
                    getMeasuredHeight() - view.getTop() - itemHeight
            );
        }

        // the child that animates last depends on the direction
        int index = reversedIndex(expanded, CHILD_COUNT, i);
        // When expanded, reversing makes child 0 the last. Otherwise child 2 is. Only that child's
        // listener is created with isLast true.
        final boolean isLast = index == CHILD_COUNT - 1;
        rotateAnimation.setAnimationListener(new ItemAnimationListener(this, isLast));
        view.setAnimation(rotateAnimation);
    }

    final void finishAnimation() {
        for (int i = 0; i
                < CHILD_COUNT; i++) {
            // Clearing is needed because fillAfter would otherwise keep the final rotation, offset
            // and transparency applied.
            getChildAt(i).clearAnimation();
            // Expanded leaves the items visible. Otherwise they are GONE and take no layout space.
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        if (animationEndListener != null) {
            // The listener receives the state as it is after the toggle in setExpanded.
            animationEndListener.onAnimationEnd(expanded);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public interface AnimationEndListener {
        void onAnimationEnd(boolean expanding);
    }

    /**
     * Combines a linear move with a rotation around the item's centre in one matrix. All values
     * are absolute pixels.
     */
    class PositionRotateAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;

        private float startX;
        private float endX;
        private float startY;
        private float endY;

        private int startXType = Animation.ABSOLUTE;
        private int endXType = Animation.ABSOLUTE;
        private int startYType = Animation.ABSOLUTE;
        private int endYType = Animation.ABSOLUTE;

        private float startXValue = 0.0f;
        private float endXValue = 0.0f;
        private float startYValue = 0.0f;
        private float endYValue = 0.0f;

        public PositionRotateAnimation(float fromX, float toX, float fromY, float toY, float fromDegrees, float toDegrees) {
            startXValue = fromX;
            endXValue = toX;
            startYValue = fromY;
            endYValue = toY;
            // With ABSOLUTE types, resolveSize returns each value unchanged, so the start and end
            // points are the raw constructor arguments.
            startXType = Animation.ABSOLUTE;
            endXType = Animation.ABSOLUTE;
            startYType = Animation.ABSOLUTE;
            endYType = Animation.ABSOLUTE;
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
            // For example, from 360 to 720 at interpolatedTime 0.5 gives 540 degrees. An
            // overshooting interpolator can push the time past 1, and the angle and position past
            // their ends.
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            float currentX = startX;
            float currentY = startY;
            // When start and end are equal, the coordinate stays fixed at the start value.
            if (startX != endX) {
                currentX = startX + (endX - startX) * interpolatedTime;
            }
            if (startY != endY) {
                currentY = startY + (endY - startY) * interpolatedTime;
            }
            final Matrix matrix = transformation.getMatrix();
            // The pivot is the item size from the attributes, which equals each child's size as
            // set by addItem. Rotating first and translating second keeps the spin centred while
            // the item moves.
            matrix.postRotate(degrees, itemWidth / 2f, itemHeight / 2f);
            matrix.postTranslate(currentX, currentY);
        }

        @Override
        public void initialize(int width, int height,
                               int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The positions are resolved here, once the view and parent sizes are known, before
            // the first frame.
            startX = resolveSize(startXType, startXValue, width, parentWidth);
            endX = resolveSize(endXType, endXValue, width, parentWidth);
            startY = resolveSize(startYType, startYValue, height, parentHeight);
            endY = resolveSize(endYType, endYValue, height, parentHeight);
        }
    }
}
