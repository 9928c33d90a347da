/*
 * Builds one cell for the subscribed-forum grid: a vertical LinearLayout holding a fixed-size
 * title TextView, with a small delete ImageView added over it. The content is shifted down by half
 * the delete icon's size and right by a margin, and onMeasure sizes the cell to cover both
 * children at their offsets. The grid hands in cell padding through setCellPadding, which is then
 * taken from the space offered to the content. The icon is shown only when the caller's edit flag
 * and the bound entity's canDelete flag are both true, and a tap on it is reported with this view
 * so the owner knows which cell to drop.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.forum.entity.ForumItemEntity;
import com.coloros.bbs.util.DisplayUtils;

/**
 * 已订阅版块的条目：标题加一个删除按钮
 */
public class ForumSubItemView extends ForumSubItemFrameLayout implements View.OnClickListener, ForumSubGridView.CellPaddingListener{
    public TextView titleView;
    private LinearLayout contentLayout;
    public ImageView deleteButton;
    private Paint paint;
    /**
     * Entity shown by this cell; its canDelete flag gates the delete icon in updateDeleteButton
     * and is written by setCanDeleteAndUpdate.
     */
    private ForumItemEntity targetEntity;
    /**
     * Single receiver of delete clicks; while it is null, taps on the icon are ignored.
     */
    private OnDeleteClickListener deleteListener;


    public ForumItemEntity getTargetEntity() {
        return targetEntity;
    }

    public void setTargetEntity(ForumItemEntity shortCutEntity) {
        this.targetEntity = shortCutEntity;
    }

    public void setDeleteButtonListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Space stored by setCellPadding and passed to measureChild as used width and height; both
     * stay zero until the grid sets them.
     */
    private int paddingStart;
    private int paddingTop;

    @Override
    public void setCellPadding(int padLeft, int padTop) {
        this.paddingStart = padLeft;
        this.paddingTop = padTop;
    }

    /**
     * A hidden icon is set to GONE, which isPointInDeleteButton treats as a miss.
     */
    public void setDeleteButtonVisible(boolean isVisible) {
        if (deleteButton != null) {
            if (isVisible) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads canDelete from the bound entity, so a cell with no entity never shows the icon,
     * whatever visible says.
     */
    public void updateDeleteButton(boolean visible) {
        boolean v = targetEntity != null && targetEntity.getCanDelete();
        setDeleteButtonVisible(v && visible);
    }

    /**
     * Writes canDelete into the entity first so later updateDeleteButton calls agree; with no
     * entity the flag only affects the icon now and is not kept.
     */
    public void setCanDeleteAndUpdate(boolean visible, boolean canDelete) {
        if (targetEntity != null)
            targetEntity.setCanDelete(canDelete);
        setDeleteButtonVisible(canDelete && visible);
    }

    @Override
    public void onClick(View v) {
        // The icon is the only child given this listener here, and the item itself is passed so
        // one listener can serve every cell.
        if (v == deleteButton && deleteListener != null) {
            deleteListener.onDeleteClick(this);
        }
    }

    public ForumSubItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ForumSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ForumSubItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Each dimension is the largest offset plus measured size over both children: content at left
     * 8 measuring 100 wide and an icon at left 0 measuring 24 wide give a width of 108. Both
     * children must carry SubItemLayoutParams or the casts fail.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        View child = deleteButton;
        if (child != null) {
            measureChild(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            SubItemLayoutParams params = (SubItemLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, params.left + child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, params.top + child.getMeasuredHeight());
        }

        child = contentLayout;
        if (child != null) {
            // The cell padding counts as space already used, so getChildMeasureSpec shrinks the
            // content's available size by it.
            measureChild(child, widthMeasureSpec, paddingStart, heightMeasureSpec, paddingTop);
            SubItemLayoutParams params = (SubItemLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, params.left + child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, params.top + child.getMeasuredHeight());
        }

        setMeasuredDimension(resolveSpecSize(maxWidth, widthMeasureSpec), resolveSpecSize(maxHeight, heightMeasureSpec));
    }

    /**
     * Like ViewGroup's measureChild but without margins: getChildMeasureSpec subtracts the used
     * space from the parent spec and combines the result with the child's requested width or
     * height.
     */
    public static final void measureChild(View child, int parentWidthMeasureSpec, int widthUsed,
                                          int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Only an EXACTLY spec forces its size; under AT_MOST and UNSPECIFIED the measured size is
     * returned unchanged, so measured 120 against AT_MOST 100 gives 120, while EXACTLY 100 gives
     * 100.
     */
    public static final int resolveSpecSize(int measuredSize, int parentSize) {
        int result = measuredSize;
        int specSize = View.MeasureSpec.getSize(parentSize);
        switch (View.MeasureSpec.getMode(parentSize)) {
            case MeasureSpec.UNSPECIFIED:
                result = measuredSize;
                break;
            case MeasureSpec.AT_MOST:
                result = measuredSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Hit test in this view's own coordinates, since the icon's bounds are relative to its parent;
     * right and bottom edges are excluded.
     */
    public boolean isPointInDeleteButton(int x, int y) {
        if (deleteButton == null || deleteButton.getVisibility() != View.VISIBLE) {
            return false;
        }
        int left = deleteButton.getLeft();
        int right = deleteButton.getRight();
        int top = deleteButton.getTop();
        int bottom = deleteButton.getBottom();
        return left <= x && x < right && top <= y && y < bottom;
    }

    private void initViews(Context context) {
        // Clears the no-draw flag so this ViewGroup's own onDraw is called.
        setWillNotDraw(false);
        contentLayout = new LinearLayout(context);
        SubItemLayoutParams contentLayoutParams = new SubItemLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Resources res = getResources();
        // These offsets are added to the content's measured size in onMeasure and set where the
        // content sits inside the cell.
        contentLayoutParams.top = res.getDimensionPixelSize(R.dimen.short_cut_del_icon_dimen) / 2;
        contentLayoutParams.left = res.getDimensionPixelSize(R.dimen.short_cut_icon_delete_margin);
        addView(contentLayout, contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        titleView = new TextView(context);
        // Lets the title's background selector follow the pressed and focused state of this cell.
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setSingleLine(true);
        // Size is given in raw pixels from DisplayUtils.dpToPx, so TextView applies no further
        // scaling to it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(getContext(), 14.0f));
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.forum_selector_subed_button));
        titleView.setTextColor(ContextCompat.getColor(mContext, R.color_2.iflow_sub_unselected_text));
        titleView.setWillNotDraw(false);
        // Fixed pixel width and height from dimension resources, so a long title is cut with an
        // ellipsis on its single line.
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.short_cut_item_without_delete_width), res.getDimensionPixelSize(R.dimen.short_cut_item_height));
        titleView.setLayoutParams(iconLp);
        contentLayout.addView(titleView);

        deleteButton = new ImageView(context);
        deleteButton.setFocusable(true);
        deleteButton.setImageResource(R.drawable.home_view_del_default);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        int dimen = res.getDimensionPixelSize(R.dimen.short_cut_del_icon_dimen);
        ForumSubItemFrameLayout.SubItemLayoutParams iconDelLp = new ForumSubItemFrameLayout.SubItemLayoutParams(dimen, dimen);
        deleteButton.setLayoutParams(iconDelLp);
        // Added after the content, so it draws above it.
        addView(deleteButton);

    }

    /**
     * Null or empty titles are ignored and leave the previous text in place.
     */
    public void setText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.requestLayout();
            titleView.invalidate();
        }
    }

    /**
     * Forwards the same layer type to the title, the icon and the content layout so the whole cell
     * switches together.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
        titleView.setLayerType(layerType, paint);
        deleteButton.setLayerType(layerType, paint);
        contentLayout.setLayerType(layerType, paint);
    }


    /**
     * Swaps the title between the unselected and selected background selector and text color;
     * nothing changes if the title has not been created.
     */
    public void setItemSelected(boolean selected) {
        int selectorResId;
        int colorResId;

        if (!selected) {
            selectorResId = R.drawable.forum_selector_subed_button;
            colorResId = R.color_2.iflow_sub_unselected_text;
        } else {
            selectorResId = R.drawable.forum_selector_selected_subed_button;
            colorResId = R.color_2.iflow_sub_selected_text;
        }

        Resources res = getResources();
        if (titleView != null) {
            titleView.setBackground(res.getDrawable(selectorResId));
            titleView.setTextColor(res.getColor(colorResId));
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(ForumSubItemView itemView);
    }

}
