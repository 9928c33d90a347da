/*
 * Lays out adapter-supplied item views in a fixed-column grid of equal cells, and lets the user
 * drag items to reorder them and delete them once a long press turns on edit mode. Each child's
 * CellLayoutParams holds its current cell, the cell it had when edit mode began, and its pixel
 * origin. measureCells assigns cells from child order and onLayout places children from the stored
 * pixels, while drag and removal code rewrites cells and animates views into them. reorderViews
 * then re-adds the children in cell-index order, so child order matches cell order before the next
 * measure. Press, drop, reorder and removal each keep their own animator field, and a removal
 * holds activeAnimator until finishRemoval or removeDraggedView clears it.
 */
package com.coloros.bbs.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.forum.entity.ForumItemEntity;
import com.coloros.bbs.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of forum items that can be rearranged by dragging.
 */
public class ForumSubGridView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Duration in milliseconds of the press scale-up, the drop settle and the reorder shuffle;
     * removal sets the same 150 ms as a literal.
     */
    private static final int ANIMATION_DURATION = 150;

    /**
     * Message code that scheduleScroll posts to uiHandler; any earlier queued copy is removed
     * first.
     */
    private static final int MSG_AUTO_SCROLL = 3;

    /**
     * Message code that onLongClick sends to uiHandler, with the long-pressed view as the message
     * object.
     */
    private static final int MSG_EXECUTE_LONGCLICK = 4;

    public static String TAG = "ForumSubGridView";

    // 横向图标间距
    private int horizontalGap;

    // 纵向图标间距
    private int verticalGap;

    /**
     * Read from resources; every cell/index conversion multiplies or divides by it, so it must be
     * positive.
     */
    private int columnCount;

    /**
     * X of column 0, equal to horizontalPadding minus basePadding; cellLeft and columnAt both
     * start from it.
     */
    private int leftOffset;

    /**
     * Y of row 0, equal to verticalPadding minus verticalBase; cellTop, rowAt and the measured
     * height use it.
     */
    private int topOffset;

    private int horizontalPadding;

    private int verticalPadding;

    /**
     * Lower bound for horizontalGap, subtracted from horizontalPadding for leftOffset, and passed
     * as horizontal padding to CellPaddingListener children.
     */
    private int basePadding;

    /**
     * Vertical counterpart of basePadding, copied from it in the constructor.
     */
    private int verticalBase;

    /**
     * 每个单元格的宽度
     */
    int cellWidth;

    // 每个单元格的高度
    int cellHeight;

    /**
     * Cell width derived from the shorter screen side, computed once when the first adapter is
     * set.
     */
    private int screenCellWidth;

    /**
     * Set when a click is forwarded; while set, dispatchTouchEvent swallows every touch and
     * onClick ignores clicks, until window focus returns.
     */
    private boolean clickBlocked;

    /**
     * AnimatorSet of the removal in progress; while non-null, beginRemove refuses to start another
     * removal.
     */
    private Animator activeAnimator;

    /**
     * Maps each child's origin index (its cell when edit mode began) to its current index;
     * moveDragTo updates it on every swap.
     */
    private final SparseIntArray itemPositions = new SparseIntArray();

    /**
     * Scratch point that indexToCell fills, reused so that reordering allocates no Point.
     */
    private final Point tmpCell = new Point();

    private final ViewRecycler recycler = new ViewRecycler();

    private volatile boolean layoutPending;

    /**
     * Press point passed to startDrag by dropOnLastCell.
     */
    int dropColumn = -1;

    int dropRow = -1;

    /**
     * Press point inside the dragged view, used as the pivot of the 1.2 scale-up.
     */
    int pressColumn = 0;

    int pressRow = 0;

    int scrollOffsetX;

    int scrollOffsetY = 0;

    /**
     * When true, setAdapter and flushDataChange leave the children as they are and only keep
     * dataDirty set.
     */
    private boolean layoutFrozen = false;

    private boolean editMode = false;

    /**
     * -1 until the first measure; while it is -1, rowAt returns -1 for every y, so childAt finds
     * no cell.
     */
    private int rowCount = -1;

    float touchSlop;

    /**
     * Set when the adapter changes and the rebuild is deferred; rebuildChildren clears it.
     */
    boolean dataDirty;

    /**
     * Child being dragged; getChildDrawingOrder draws it last, so it appears above the others.
     */
    View dragView;

    boolean reserved;

    /**
     * View whose fade-out removal is running; finishRemoval or removeDraggedView detaches it.
     */
    private View removingView;

    /**
     * Created lazily by ensureScrollRunner; dropDragged removes any pending post of it from
     * uiHandler.
     */
    AutoScrollRunner scrollRunner;

    private DeleteListener deleteListener;

    /**
     * Cell index of dragView when the drag started; -1 makes RemoveAnimator fall back to the
     * view's child index.
     */
    private int dragOriginIndex = -1;

    private ForumSubAdapter adapter;

    /**
     * Scale-up animation of the current drag; kept so that a new drag or a drop can cancel it.
     */
    private ItemAnimator pressAnimator;

    /**
     * Settle animation that returns a dropped view to its cell at normal scale.
     */
    private ItemAnimator removeAnimator;

    private ShortcutClickListener clickListener;

    /**
     * Installed on every ForumSubItemView's delete button by obtainItemView.
     */
    private final ForumSubItemView.OnDeleteClickListener deleteClickListener =
        new ItemDeleteClickListener(this);

    private EditModeListener editModeListener;

    int tapTimeout;

    /**
     * Reads dimensions and the column count from resources, raises each gap to at least its base
     * padding, then derives the offsets of the first cell from paddings minus base paddings.
     */
    public ForumSubGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();
        horizontalPadding = r.getDimensionPixelSize(R.dimen.short_cut_horizontal_padding);
        verticalPadding = r.getDimensionPixelSize(R.dimen.short_cut_vertical_padding);

        cellWidth = getResources().getDimensionPixelSize(R.dimen.short_cut_item_width);
        verticalBase = basePadding;
        horizontalGap = r.getDimensionPixelSize(R.dimen.short_cut_horizontal_gap);
        verticalGap = r.getDimensionPixelSize(R.dimen.short_cut_vertical_gap_with_delete);
        if (horizontalGap < basePadding) {
            horizontalGap = basePadding;
        }

        if (verticalGap < verticalBase) {
            verticalGap = verticalBase;
        }

        columnCount = r.getInteger(R.integer.grid_view_column_number);

        leftOffset = horizontalPadding - basePadding;
        topOffset = verticalPadding - verticalBase;

        final ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();

    }

    /**
     * Returns the ManagedTag stored under view_manager_tag, or null when that key holds nothing or
     * holds another type.
     */
    public static final ManagedTag getManagedTag(View view) {
        Object tag = view.getTag(R.id.view_manager_tag);
        return tag instanceof ManagedTag ? (ManagedTag) tag : null;
    }

    /**
     * Updates an existing ManagedTag in place, so no new object is created when a view is reused;
     * otherwise it attaches a new tag.
     */
    public static final void setManagedTag(View view, long id, int position, int type) {
        ManagedTag tag = getManagedTag(view);
        if (tag != null) {
            tag.position = position;
            tag.type = type;
            tag.id = id;
        }
        else {
            ManagedTag newTag = new ManagedTag(id, position, type);
            view.setTag(R.id.view_manager_tag, newTag);
        }
    }

    /**
     * EXACTLY and any unknown mode return the spec size. AT_MOST and UNSPECIFIED keep the
     * requested size even when it exceeds the AT_MOST limit, so size 500 with AT_MOST 400 gives
     * 500.
     */
    public static final int resolveSpec(int size, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
            default:
                size = specSize;
                break;
        }
        return size;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Padding is cleared because cell positions come only from leftOffset and topOffset and
        // ignore view padding.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Divides the shorter screen side minus both paddings and the inner gaps by the column count,
     * so the result is the same in either orientation. Example: side 1080, padding 20, gap 10, 4
     * columns gives (1080-40-30)/4 = 252 after integer division.
     */
    private int computeCellWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        return (screenWidth
            - horizontalPadding * 2
            - horizontalGap * (columnCount - 1)) / columnCount;
    }

    /**
     * Does something only in edit mode: it finishes any drag or pending removal, then queues an
     * auto-scroll message.
     */
    public void refreshLayout() {
        if (isEditMode()) {
            endDrag();
            scheduleScroll();
        }
    }

    /**
     * Clears leftover drag scaling, shows or hides each item's delete button, and makes every
     * child visible again.
     */
    private void setEditState(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i != count; i++) {
            View child = getChildAt(i);
            child.setScaleX(1.0F);
            child.setScaleY(1.0F);

            if (child instanceof ForumSubItemView) {
                ((ForumSubItemView) child).updateDeleteButton(enabled);
            }
            child.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns off the custom drawing order, settles the dragged view without animation, then either
     * starts the pending removal or restores child order to match cell order.
     */
    private void endDrag() {
        setChildrenDrawingOrderEnabled(false);
        if (dragView != null) {
            dropDragged(false);
        }
        if (removingView != null) {
            beginRemove(removingView, false);
        }
        else {
            reorderViews();
        }
    }

    public void setShortcutEntityClickListener(ShortcutClickListener listener) {
        clickListener = listener;
    }

    /**
     * Ignores the adapter already set. The old adapter is unregistered and released before the new
     * one is observed. Children are removed at once, but the rebuild waits while layout is frozen
     * or edit mode is on.
     */
    public void setAdapter(ForumSubAdapter adapter) {
        if (adapter != this.adapter) {
            // Computed only once, on the first adapter change, from display metrics.
            if (screenCellWidth <= 0) {
                screenCellWidth = computeCellWidth();
            }
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
                this.adapter.release();
                this.adapter = null;
            }
            this.adapter = adapter;
            if (this.adapter != null) {
                this.adapter.registerDataSetObserver(dataObserver);
            }
            removeAllViews();
            dataDirty = true;
            if (layoutFrozen || isEditMode()) {
                return;
            }
            rebuildChildren();
        }
    }

    /**
     * Rebuilds from the adapter only when a change was deferred and layout is not frozen.
     */
    final void flushDataChange() {
        if (dataDirty && canLayout()) {
            rebuildChildren();
        }
    }

    private boolean canLayout() {
        return !layoutFrozen;
    }

    /**
     * Records the dragged view, its starting index and the press point. Any settle animation on
     * this view is cancelled without snapping, and any previous press animation is cancelled. A
     * new 1.0 to 1.2 scale-up is then started around the press point.
     */
    private void startDrag(View view, int x, int y) {
        if (view != null) {
            dragView = view;
            dragOriginIndex = getCellParams(view).getIndex();
            pressColumn = x;
            pressRow = y;
            if (removeAnimator != null && removeAnimator.view == view) {
                removeAnimator.cancelWith(0);
                removeAnimator = null;
            }
            if (pressAnimator != null) {
                // Snaps the old view back to its cell only when it differs from the newly dragged
                // view.
                pressAnimator.handleTarget(dragView);
                pressAnimator = null;
            }
            pressAnimator = new PressAnimator(dragView, pressColumn, pressRow);
            pressAnimator.start();
            pressAnimator.play();
        }
    }

    /**
     * Stops auto-scroll, lets ancestors intercept touches again, and cancels the press and settle
     * animations. The dragged view then either animates back to its cell or snaps there at once.
     * dragView is null afterwards in both cases.
     */
    private void dropDragged(boolean animate) {
        if (scrollRunner != null) {
            uiHandler.removeCallbacks(scrollRunner);
        }
        requestDisallowInterceptTouchEvent(false);

        if (pressAnimator != null) {
            pressAnimator.handleTarget(dragView);
            pressAnimator = null;
        }

        if (removeAnimator != null) {
            removeAnimator.handleTarget(dragView);
            removeAnimator = null;
        }

        if (animate && dragView != null) {
            removeAnimator = new RemoveAnimator(dragView);
            removeAnimator.start();
            removeAnimator.play();
        }
        else {
            if (dragView != null) {
                snapToCell(dragView);
            }
        }
        dragView = null;
    }

    /**
     * Places each child into an array slot given by its cell index. Children whose index is out of
     * range or already taken go to a misplaced list, and they fill the first empty slots in order,
     * taking that slot's cell. Example: cells 0, 2, 2 keep the first two and move the third child
     * to slot 1.
     */
    private void reorderViews() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        View[] ordered = new View[count];
        List<View> misplaced = new ArrayList<>();

        int i;
        for (i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = getCellParams(child);
            int index = cellIndex(lp.cellX, lp.cellY);

            if (index >= 0 && index < ordered.length && ordered[index] == null) {
                ordered[index] = child;
            }
            else {
                misplaced.add(child);
            }
        }

        if (!misplaced.isEmpty()) {
            Logger.d(TAG, "reorderViews meet an error:" + misplaced.size());
        }

        // Stops as soon as the misplaced list is empty, so any slots left over stay null and are
        // skipped when re-adding.
        for (i = 0; i < ordered.length && !misplaced.isEmpty(); i++) {
            if (ordered[i] == null) {
                View view = misplaced.remove(0);
                CellLayoutParams lp = getCellParams(view);
                indexToCell(tmpCell, i);
                lp.cellX = tmpCell.x;
                lp.cellY = tmpCell.y;
                ordered[i] = view;
            }
        }

        // Detaches every child without a layout request; the following addView calls re-attach
        // them so that child index equals cell index, which measureCells and animateRemoval depend
        // on.
        removeAllViewsInLayout();
        for (i = 0, count = ordered.length; i < count; i++) {
            View view = ordered[i];
            // The parent check keeps a view that is already attached from being added twice.
            if (view != null && view.getParent() == null) {
                addView(view);
            }
        }
    }

    /**
     * Returns false without removing when a removal animator exists or is running, or when the
     * item's entity is marked as not deletable; otherwise it starts the removal and returns true.
     */
    private boolean beginRemove(View view, boolean fromUser) {
        boolean removed = false;
        if (activeAnimator != null) {
            return removed;
        }

        if (view instanceof ForumSubItemView) {
            ForumSubItemView itemView = (ForumSubItemView) view;
            if (itemView.getTargetEntity() != null && !itemView.getTargetEntity().getCanDelete()) {
                return false;
            }
        }

        if (isRemoving()) {
            return false;
        }

        removeItem(view, fromUser);
        removed = true;
        return removed;
    }

    public boolean isAnimating() {
        return activeAnimator != null && activeAnimator.isStarted();
    }

    /**
     * Tells deleteListener the item's id and whether the user asked for the removal, before the
     * fade-out starts.
     */
    private void removeItem(View view, boolean fromUser) {
        final CellLayoutParams lp = getCellParams(view);
        if (deleteListener != null) {
            deleteListener.onDeleteModeChanged(lp.itemId, fromUser);
        }
        animateRemoval(view);
    }

    /**
     * Scans columns left to right and returns the first whose span contains x, both ends included.
     * It returns -1 left of leftOffset, inside a gap, or past the last column. Example: leftOffset
     * 10, cellWidth 100, gap 20 gives column 1 for x=130 and -1 for x=115.
     */
    private int columnAt(int rawX) {
        int columnIndex = 0;
        if (rawX >= leftOffset) {
            columnIndex = 0;

            while(true) {
                if (columnIndex >= columnCount) {
                    columnIndex = -1;
                    break;
                }

                int columnLeft = leftOffset + cellWidth * columnIndex;
                if (columnIndex != 0) {
                    columnLeft += horizontalGap * columnIndex;
                }
                int columnRight = columnLeft + cellWidth;
                if (rawX >= columnLeft && rawX <= columnRight) {
                    break;
                }
                ++columnIndex;
            }
        }
        else {
            columnIndex = -1;
        }
        return columnIndex;
    }

    /**
     * Same scan over rows, using cellHeight, verticalGap and the rowCount of the last measure.
     */
    private int rowAt(int rawY) {
        int rowIndex = 0;
        if (rawY >= topOffset) {
            rowIndex = 0;

            while(true) {
                if (rowIndex >= rowCount) {
                    rowIndex = -1;
                    break;
                }

                int rowTop = topOffset + cellHeight * rowIndex;
                if (rowIndex != 0) {
                    rowTop += verticalGap * rowIndex;
                }

                int rowBottom = rowTop + cellHeight;
                if (rawY >= rowTop && rawY <= rowBottom) {
                    break;
                }
                ++rowIndex;
            }
        }
        else {
            rowIndex = -1;
        }
        return rowIndex;
    }

    /**
     * Maps a point to the cell of a child other than dragView, returning null when no drag is
     * active or the point lies outside every cell. Points below the last row use the last row, and
     * points past the last item use the last item's cell. Example: 7 items, 4 columns, point in
     * row 1 column 3 gives index 7 > 6, so the target becomes (2,1).
     */
    private View childAt(int x, int y) {
        View child = null;
        if (dragView != null && getCellParams(dragView) != null) {
            int column = columnAt(x);
            int row = rowAt(y);

            if (column != -1 && row != -1) {
                int count = getChildCount();
                int lastIndex = count - 1;
                // Row holding the last child; rows below it are clamped to it.
                int targetRow = lastIndex / columnCount;
                if (row <= targetRow) {
                    targetRow = row;
                }

                int targetColumn = column;
                // Past the last item: use the last occupied cell
                if (cellIndex(targetColumn, targetRow) > lastIndex) {
                    targetColumn = lastIndex % columnCount;
                    targetRow = lastIndex / columnCount;
                }

                for (int i = 0; i < count; i++) {
                    child = getChildAt(i);
                    if (child != null) {
                        CellLayoutParams lp = getCellParams(child);
                        if (lp != null && lp.cellX == targetColumn && lp.cellY == targetRow && dragView != child) {
                            return child;
                        }
                    }
                }

                child = null;
            }
        }

        return child;
    }

    /**
     * Fades the removed view out and moves every later child back one index, recomputing its
     * pixels. Farther children start later by (newIndex - removedIndex) * 200 / followers + 100
     * ms. Example: 5 children, index 1 removed, 3 followers: old indexes 2, 3, 4 start after 100,
     * 166 and 233 ms. The set's 150 ms duration applies to every child animation.
     */
    private void animateRemoval(final View removed) {
        CellLayoutParams removedLp = getCellParams(removed);
        int removedIndex = cellIndex(removedLp.cellX, removedLp.cellY);
        List<Animator> animators = new ArrayList<>();
        int count = getChildCount();

        int followers = count - 1 - removedIndex;
        // Uses 1 when the removed item is last, so the stagger formula never divides by zero.
        int divisor = followers >= 1 ? followers : 1;

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(removed, "alpha", 1.0F, 0.0F);
        fadeOut.setDuration(150L);
        animators.add(fadeOut);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = getCellParams(child);
            int index = cellIndex(lp.cellX, lp.cellY);

            if (removedIndex < index) {
                index--;
                lp.cellX = index % columnCount;
                lp.cellY = index / columnCount;
                lp.updatePixels();
                // Items further from the removed one start later
                animateToCell(child, animators, (index - removedIndex) * 200 / divisor + 100);
            }
        }

        // With two children, the one left after the removal gets
        // setCanDeleteAndUpdate(isEditMode(), false); 1 - removedIndex finds it because child
        // index equals cell index.
        if (count == 2) {
            ((ForumSubItemView) getChildAt(1 - removedIndex)).setCanDeleteAndUpdate(isEditMode(), false);
        }

        AnimatorSet set = new AnimatorSet();
        // Both fields are set before start, so beginRemove rejects a second removal while this one
        // is in flight.
        activeAnimator = set;
        removingView = removed;
        set.setDuration(150L);
        set.playTogether(animators);
        animators.clear();
        set.addListener(animationListener);
        set.start();
    }

    /**
     * Detaches the faded view, restores child order, and clears the removal state so a new removal
     * can begin.
     */
    final void finishRemoval() {
        if (removingView != null) {
            removeView(removingView);
        }

        reorderViews();
        removingView = null;
        activeAnimator = null;
    }

    /**
     * Like finishRemoval, but first shifts every later child back one cell and updates its pixels
     * without animation before detaching the removed view.
     */
    final void removeDraggedView() {
        if (removingView != null) {
            CellLayoutParams removedLp = getCellParams(removingView);
            int removedIndex = cellIndex(removedLp.cellX, removedLp.cellY);

            for (int i = 0; i < getChildCount(); i++) {
                CellLayoutParams lp = getCellParams(getChildAt(i));
                int index = cellIndex(lp.cellX, lp.cellY);

                if (removedIndex < index) {
                    int newIndex = index - 1;
                    lp.cellX = newIndex % columnCount;
                    lp.cellY = newIndex / columnCount;
                    lp.updatePixels();
                }
            }

            removeView(removingView);
        }

        reorderViews();
        removingView = null;
        activeAnimator = null;
    }

    /**
     * Removes any queued scroll message first, so at most one is pending.
     */
    private void scheduleScroll() {
        uiHandler.removeMessages(MSG_AUTO_SCROLL);
        uiHandler.sendEmptyMessage(MSG_AUTO_SCROLL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureCells(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Places children from the pixel origin and size stored in their params, not from cellX/cellY,
     * so a cell change shows only after measureCells or updatePixels refreshes the pixels.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                CellLayoutParams lp = getCellParams(child);
                int left = lp.pixelX;
                int top = lp.pixelY;
                int right = lp.pixelX + lp.width;
                int pixelY = lp.pixelY;
                child.layout(left, top, right, pixelY + lp.height);
            }
        }
    }

    /**
     * Asks the adapter for a view, offering a recycled one of the same type. Only a view without a
     * parent is added, with fresh params carrying the id cut to int. Each returned view is then
     * tagged and wired to this grid's click, long-click and touch listeners.
     */
    private View obtainItemView(int position, ViewRecycler viewRecycler) {
        View recycledView = null;
        View view = null;
        if (adapter != null) {
            int type = adapter.getItemViewType(position);

            recycledView = recycler.getRecycled(type);
            view = adapter.getView(position, recycledView, this);
            if (view != null && view.getParent() == null) {
                CellLayoutParams lp = new CellLayoutParams();
                lp.itemId = (int) adapter.getItemId(position);
                addView(view, lp);
            }

            // Arguments go in as (type, position), so tag.position holds the view type and
            // tag.type the adapter position; ViewRecycler.collect buckets by tag.position and so
            // matches getRecycled(type).
            setManagedTag(view, adapter.getItemId(position), type, position);
            view.setClickable(true);
            // Plain position tag that getTagPosition and onLongClick read back.
            view.setTag(position);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setOnTouchListener(touchListener);

            if (view instanceof ForumSubItemView) {
                ((ForumSubItemView) view).setDeleteButtonListener(deleteClickListener);
            }
        }

        return view;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public CellLayoutParams createLayoutParams(AttributeSet attrs) {
        return new CellLayoutParams(getContext(), attrs);
    }

    /**
     * While a click is being handled, every touch is consumed here and never reaches the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return clickBlocked ? true : super.dispatchTouchEvent(event);
    }

    /**
     * Regaining window focus is the only place shown that clears clickBlocked and re-enables the
     * grid.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && clickBlocked) {
            clickBlocked = false;
            setEnabled(true);
        }
    }

    /**
     * Handles only ForumSubItemView clicks, and only when a listener is set and clicks are not
     * blocked. A view with an entity forwards a 1-based position and blocks further clicks until
     * focus returns. In edit mode, the click also ends any drag or pending removal.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null && !clickBlocked) {
            if (v instanceof ForumSubItemView) {
                ForumSubItemView itemView = (ForumSubItemView) v;
                ForumItemEntity entity = itemView.getTargetEntity();
                int position = getTagPosition(v);
                if (entity != null) {
                    clickBlocked = true;
                    setEnabled(false);
                    clickListener.onShortcutClick(itemView, position, entity);
                }
                itemView.invalidate();
                if (isEditMode()) {
                    endDrag();
                }
            }
        }
    }

    /**
     * Returns the Integer tag plus one, or 0 when the view is null or has no Integer tag; tag 2
     * gives 3.
     */
    private int getTagPosition(View view) {
        int position = 0;
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                position = (Integer) tag + 1;
            }
        }
        return position;
    }

    /**
     * In edit mode it only consumes the long press. Otherwise, a view whose tag is a valid adapter
     * position turns on edit mode and loses its pressed state, and a deletable item also gets an
     * MSG_EXECUTE_LONGCLICK message carrying it.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (isEditMode()) {
            handled = true;
        } else {
            int position = -1;
            if (v.getTag() instanceof Integer) {
                position = (Integer) v.getTag();
            }

            int count = 0;
            if (adapter != null) {
                count = adapter.getCount();
            }

            if (position >= 0 && position < count) {
                handled = true;

                enterEditMode();
                v.setPressed(false);
                v.invalidate();

                // Items whose entity cannot be deleted still switch the grid into edit mode but
                // get no follow-up message.
                if (v instanceof ForumSubItemView && !((ForumSubItemView)v).getTargetEntity().getCanDelete()) {
                } else {
                    // Clears any earlier pending long-click message, so only the latest view is
                    // handled.
                    uiHandler.removeMessages(MSG_EXECUTE_LONGCLICK);
                    Message msg = Message.obtain(uiHandler, MSG_EXECUTE_LONGCLICK, v);
                    msg.sendToTarget();
                }
            }
        }
        return handled;
    }

    /**
     * Records each child's current cell as its origin, which getOriginIndex and itemPositions keys
     * rely on. It shows every delete button, then sets the flag and notifies the adapter and
     * listener. Every child is cast to ForumSubItemView.
     */
    public void enterEditMode() {
        if (isEditMode()) {
            return;
        }

        setChildrenDrawingOrderEnabled(true);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            if (isEditMode()) {
                continue;
            }

            lp.originCellX = lp.cellX;
            lp.originCellY = lp.cellY;
            // 显示删除按钮
            ((ForumSubItemView) child).updateDeleteButton(true);
        }

        editMode = true;

        // 通知进入编辑状态
        notifyEditEnter();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    // Change the order of the child views to put the dragView in the front
    @Override
    protected int getChildDrawingOrder(int childCount, int progress) {
        int order = progress;
        int dragIndex;

        if (dragView != null) {
            dragIndex = indexOfChild(dragView);
            if (progress == childCount - 1) {
                order = progress;
                if (dragIndex >= 0) {
                    order = dragIndex;
                }
            }
            else {
                order = progress;
                if (dragIndex == progress) {
                    int lastIndex = childCount - 1;
                    order = progress;
                    if (lastIndex >= 0) {
                        order = lastIndex;
                    }
                }
            }
        }

        return order;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Equals leftOffset + cellX * (cellWidth + horizontalGap); with leftOffset 16, width 100, gap
     * 20, cellX 2 gives 256.
     */
    private int cellLeft(CellLayoutParams lp) {
        /**
         * 图标先横向排列
         */
        int cellLeft = leftOffset;
        cellLeft += lp.cellX * cellWidth;
        if (lp.cellX != 0) {
            cellLeft += lp.cellX * horizontalGap;
        }
        return cellLeft;
    }

    /**
     * Equals topOffset + cellY * (cellHeight + verticalGap), the vertical twin of cellLeft.
     */
    private int cellTop(CellLayoutParams lp) {
        int cellTop = topOffset;
        cellTop += lp.cellY * cellHeight;
        if (lp.cellY != 0) {
            cellTop += lp.cellY * verticalGap;
        }

        return cellTop;
    }

    /**
     * Sets rowCount to ceil(children / columns). The first child is measured with free height, and
     * that height becomes cellHeight for all cells. Cells are assigned from child order, hence the
     * need for reorderViews. Height = 2*topOffset + rows*(cellHeight + verticalGap): 7 children, 4
     * columns, height 120, gap 30, offset 10 give 320.
     */
    private void measureCells(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();
        int rows = count / columnCount;
        int extraRows = count % columnCount;
        if (extraRows > 0) {
            rows++;
        }
        rowCount = rows;

        int snapHeight = -1;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children that accept it receive the base paddings before being measured.
            if (child instanceof CellPaddingListener) {
                ((CellPaddingListener)child).setCellPadding(basePadding, verticalBase);
            }
            CellLayoutParams lp = getCellParams(child);

            // Children added without CellLayoutParams get default ones here, before the cell
            // fields are written.
            if (lp == null) {
                lp = new CellLayoutParams();
                child.setLayoutParams(lp);
            }

            /**
             * 首次测量时获取cellHeight
             */
            if (snapHeight == -1) {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec
                                .EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                cellHeight = child.getMeasuredHeight();

                // 与第一次相同的高度
                snapHeight = child.getMeasuredHeight();
            } else {

                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec
                                .EXACTLY),
                        MeasureSpec.makeMeasureSpec(snapHeight,
                                MeasureSpec.EXACTLY));

            }

            lp.cellX = i % columnCount;
            lp.cellY = i / columnCount;
            lp.pixelX = cellLeft(lp);
            lp.pixelY = cellTop(lp);
            lp.width = cellWidth;
            lp.height = cellHeight;
        }

        setMeasuredDimension(parentWidth, resolveSpec(topOffset * 2 + rowCount * (cellHeight + verticalGap), heightMeasureSpec));
    }

    /**
     * Collects the current children into the recycler by tag, removes them, and asks the adapter
     * for every position again. The recycler is cleared afterwards, so views it did not hand out
     * are dropped. A layout is requested at the end.
     */
    private void rebuildChildren() {
        recycler.collect(this);

        removeAllViews();
        int count = (adapter != null) ? adapter.getCount() : 0;
        for (int i = 0; i != count; i++) {
            obtainItemView(i, recycler);
        }

        recycler.clear();
        requestLayout();

        dataDirty = false;
    }

    public void setEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    public void setDeleteClickListener(DeleteListener listener) {
        deleteListener = listener;
    }

    final void ensureScrollRunner() {
        if (this.scrollRunner == null) {
            this.scrollRunner = new AutoScrollRunner();
        }
    }

    /**
     * No-op outside edit mode; otherwise it resets every child, hides delete buttons, and notifies
     * the adapter and then the listener.
     */
    final void exitEditMode() {
        if (editMode) {
            editMode = false;
            setEditState(editMode);
            notifyEditExit();
        }
    }

    /**
     * The adapter is told first, then the listener. If a drag is in progress, its starting index
     * is taken again from its current cell.
     */
    private void notifyEditEnter() {
        if (adapter != null) {
            adapter.setEditMode(true);
        }

        if (editModeListener != null) {
            editModeListener.onEditEnter();
        }

        if (dragView != null && dragView instanceof ForumSubItemView) {
            dragOriginIndex = ((CellLayoutParams)((ForumSubItemView)dragView).getLayoutParams()).getIndex();
        }
    }

    private void notifyEditExit() {
        if (adapter != null) {
            adapter.setEditMode(false);
        }
        if (editModeListener != null) {
            editModeListener.onEditExit();
        }
    }

    /**
     * Gives the dragged view the target's cell. Every other visible child whose index lies in the
     * inclusive span between the two cells moves one step toward the drag's old cell, and each
     * move is recorded in itemPositions. Example: 4 columns, drag at 1, target 3: children at 3
     * and 2 move to 2 and 1, and the dragged view takes 3.
     */
    final void moveDragTo(View target) {
        if (dragView != null) {
            CellLayoutParams dragLp = getCellParams(dragView);
            if (dragLp == null) {
                return;
            }

            if (target == null) {
                return;
            }
            CellLayoutParams targetLp = getCellParams(target);
            if (targetLp == null) {
                return;
            }

            if (dragView == target) {
                return;
            }

            if (dragLp.sameCell(targetLp)) {
                return;
            }

            int targetIndex = cellIndex(targetLp.cellX, targetLp.cellY);
            int dragIndex = cellIndex(dragLp.cellX, dragLp.cellY);
            if (targetIndex != dragIndex) {
                // A running shuffle is cancelled so the new animations do not compete with it for
                // the same views.
                if (reorderAnimator != null ) {
                    reorderAnimator.cancel();
                    reorderAnimator = null;
                }

                dragLp.cellX = targetLp.cellX;
                dragLp.cellY = targetLp.cellY;
                itemPositions.put(dragLp.getOriginIndex(), dragLp.getIndex());
                List<Animator> animators = new ArrayList<>();
                int count;
                int min;

                count = getChildCount();

                // Items between the two cells shift by one toward the old drag position
                boolean shiftForward = dragIndex > targetIndex;
                min = Math.min(targetIndex, dragIndex);
                int max = Math.max(targetIndex, dragIndex);

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child != null && dragView != child) {
                        CellLayoutParams lp = getCellParams(child);
                        if (lp != null && child.getVisibility() == View.VISIBLE) {
                            int index = cellIndex(lp.cellX, lp.cellY);
                            if (min <= index && index <= max) {
                                if (shiftForward) {
                                    ++index;
                                }
                                else {
                                    --index;
                                }

                                indexToCell(tmpCell, index);
                                lp.cellX = tmpCell.x;
                                lp.cellY = tmpCell.y;
                                itemPositions.put(lp.getOriginIndex(), lp.getIndex());
                            }

                            // Runs for every visible non-dragged child; views already at their
                            // cell add no animator.
                            animateToCell(child, animators, 0);
                        }
                    }
                }

                if (!animators.isEmpty()) {
                    AnimatorSet set = new AnimatorSet();
                    reorderAnimator = set;
                    set.setDuration(ANIMATION_DURATION);
                    set.playTogether(animators);
                    set.start();
                }
            }
        }

    }

    /**
     * Row-major index: with 4 columns, cell (1,2) gives 9.
     */
    private int cellIndex(int cellX, int cellY) {
        return columnCount * cellY + cellX;
    }

    /**
     * Inverse of cellIndex: with 4 columns, index 9 gives (1,2).
     */
    private void indexToCell(Point point, int index) {
        point.x = index % columnCount;
        point.y = index / columnCount;
    }

    /**
     * Animates the view's layout bounds, not its translation, from where it is to its cell's
     * origin, keeping its width and height. The delay sits on the inner set, and nothing is added
     * when the view is already in place.
     */
    private void animateToCell(View view, List<Animator> animators, int startDelay) {
        int left = view.getLeft();
        int top = view.getTop();
        List<Animator> moves = null;
        CellLayoutParams lp = getCellParams(view);
        int targetLeft = cellLeft(lp);
        int targetTop = cellTop(lp);
        if (left != targetLeft) {
            moves = new ArrayList<>();
            moves.add(ObjectAnimator.ofInt(view, "left", new int[] { left, targetLeft }));
            moves.add(ObjectAnimator.ofInt(view, "right", new int[] { view.getRight(), targetLeft
                + view.getWidth() }));
        }

        if (top != targetTop) {
            if (moves == null) {
                moves = new ArrayList<>();
            }

            moves.add(ObjectAnimator.ofInt(view, "top", new int[] { top, targetTop }));
            moves.add(ObjectAnimator.ofInt(view, "bottom", new int[] { view.getBottom(), targetTop
                + view.getHeight() }));
        }

        if (moves != null) {
            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(startDelay);
            set.playTogether(moves);
            moves.clear();
            animators.add(set);
        }

    }

    /**
     * Casts without checking, so every child must carry CellLayoutParams.
     */
    private CellLayoutParams getCellParams(View view) {
        return (CellLayoutParams) view.getLayoutParams();
    }

    /**
     * Clears scale, pivot and alpha left by drag or fade animations, and lays the view out at its
     * cell directly instead of waiting for a layout pass.
     */
    private void snapToCell(View view) {
        CellLayoutParams lp = getCellParams(view);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        view.setPivotX(0.0F);
        view.setPivotY(0.0F);
        view.setAlpha(1.0F);
        int left = cellLeft(lp);
        int top = cellTop(lp);
        view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
    }

    private boolean isRemoving() {
        return activeAnimator != null && activeAnimator.isRunning();
    }

    /**
     * Starts a drag on the view with dropColumn and dropRow as the scale pivot.
     */
    final void dropOnLastCell(View view) {
        startDrag(view, dropColumn, dropRow);
    }

    /**
     * Receives the clicked item, its 1-based position and its entity.
     */
    public interface ShortcutClickListener {
        void onShortcutClick(View view, int position, ForumItemEntity entity);
    }

    public interface EditModeListener {
        void onEditEnter();

        void onEditExit();
    }

    public interface DeleteListener {
        /**
         * RemoveAnimator reports here the index a dropped item started from, the index it settled
         * at, and its id, only when the two indexes differ.
         */
        void onItemDeleted(int fromIndex, int toIndex, long itemId);

        void onDeleteModeChanged(long itemId, boolean fromUser);
    }

    /**
     * Per-child grid state: current cell, the cell held when edit mode began, and the pixel origin
     * used by onLayout.
     */
    public class CellLayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Adapter item id cut to int.
         */
        public int itemId;

        public int cellX;

        public int cellY;

        /**
         * Cell recorded by enterEditMode; getOriginIndex turns it into the key of itemPositions.
         */
        int originCellX;

        int originCellY;

        /**
         * Pixel origin used by onLayout, written by measureCells and updatePixels.
         */
        int pixelX;

        int pixelY;

        public CellLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CellLayoutParams() {
            // -2 is WRAP_CONTENT for both width and height.
            super(-2, -2);
        }

        @Override
        public String toString() {
            String text = "x = " + pixelX + ", y = " + pixelY + ", cellx = " + cellX + ", " +
                          "mCellY = " + cellY + ", orginCellx = " + originCellX + ", mOrginCellY " +
                          "= " + originCellY;
            return text + "";
        }

        /**
         * Recomputes the pixel origin from the current cell, so the next onLayout places the child
         * there.
         */
        public void updatePixels() {
            this.pixelX = ForumSubGridView.this.cellLeft(this);
            this.pixelY = ForumSubGridView.this.cellTop(this);
        }

        public boolean sameCell(CellLayoutParams other) {
            boolean same = true;
            if (cellX != other.cellX || cellY != other.cellY) {
                same = false;
            }
            return same;
        }

        /**
         * Same row-major formula as cellIndex.
         */
        public int getIndex() {
            return cellX + cellY * ForumSubGridView.this.columnCount;
        }

        public int getOriginIndex() {
            return originCellX + originCellY * ForumSubGridView.this.columnCount;
        }
    }

    public interface CellPaddingListener {
        void setCellPadding(int paddingHorizontal, int paddingVertical);
    }

    public static class ManagedTag {

        public long id;

        public int position;

        public int type;

        public ManagedTag(long id, int position, int type) {
            this.position = position;
            this.id = id;
            this.type = type;
        }
    }

    /**
     * 按标签中记录的视图类型缓存可复用的View
     */
    public static class ViewRecycler {

        /**
         * Reusable views, one list per key.
         */
        private final SparseArray<List<View>> views;

        public ViewRecycler() {
            views = new SparseArray<List<View>>();
        }

        /**
         * Takes the first non-null view from the list for the key, dropping null entries on the
         * way; returns null when none is left.
         */
        public View getRecycled(int type) {
            View recycledView = null;
            List<View> recycledViews = this.views.get(type);

            while (recycledViews != null && !recycledViews.isEmpty()) {
                recycledView = recycledViews.get(0);
                if (recycledView != null) {
                    recycledViews.remove(0);

                    break;
                }
                recycledViews.remove(0);
                recycledView = null;
            }
            return recycledView;
        }

        /**
         * A view already in the list is not added again.
         */
        private void addRecycled(int type, View view) {
            List<View> recycledList = views.get(type);
            if (recycledList == null) {
                recycledList = new ArrayList<>();
                this.views.put(type, recycledList);
            }

            if (!recycledList.contains(view)) {
                recycledList.add(view);
            }
        }

        public void clear() {
            int size = views.size();
            for (int i = 0; i < size; i++) {
                List<View> recycledViews = views.valueAt(i);
                if (recycledViews != null) {
                    recycledViews.clear();
                }
            }
            views.clear();
        }

        /**
         * Empties the cache, then files every child that has a ManagedTag under its tag.position
         * value.
         */
        public void collect(ViewGroup parent) {
            clear();
            int count = parent.getChildCount();
            for (int index = 0; index < count; index++) {
                View childView = parent.getChildAt(index);
                ManagedTag tag = getManagedTag(childView);
                if (tag != null) {
                    addRecycled(tag.position, childView);
                }
            }
        }
    }

    private final DataSetObserver dataObserver = new ItemDataObserver(this);

    /**
     * Receives the scroll and long-click messages; scrollRunner posts are also removed from it.
     */
    private final Handler uiHandler = new UiHandler(this);

    private final AnimatorListenerAdapter animationListener = new ItemAnimationListener(this);

    private AnimatorSet reorderAnimator;

    PointF touchPoint = new PointF();

    long pressTime = 0L;

    private final View.OnTouchListener touchListener = new ItemTouchListener(this);

    /**
     * Scales the pressed view from 1.0 to 1.2 around the press point.
     */
    private class PressAnimator extends ItemAnimator {
        private final int pivotX;

        private final int pivotY;

        public PressAnimator(View view, int pivotX, int pivotY) {
            super(view);
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        protected Animator createAnimator(View target) {
            AnimatorSet set = new AnimatorSet();
            target.setPivotX(pivotX);
            target.setPivotY(pivotY);
            set.setDuration(ANIMATION_DURATION);
            set.playTogether(new Animator[] { ObjectAnimator.ofFloat(target, "scaleX", new float[] { 1.0F, 1.2F }),
                ObjectAnimator.ofFloat(target, "scaleY", new float[] { 1.0F, 1.2F }) });
            return set;
        }

        @Override
        protected void onAnimationFinished() {
            super.onAnimationFinished();
            if (pressAnimator == this) {
                pressAnimator = null;
            }
        }

        /**
         * Android calls this after a cancel too; it asks ancestors not to intercept further touch
         * events.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Scales a dropped view back to 1.0 and moves its bounds to its cell in one set.
     */
    private class RemoveAnimator extends ItemAnimator {
        public RemoveAnimator(View view) {
            super(view);
        }

        @Override
        protected void onAnimationFinished() {
            super.onAnimationFinished();
            if (deleteListener != null && view instanceof ForumSubItemView) {
                CellLayoutParams lp = (CellLayoutParams) ((ForumSubItemView)view).getLayoutParams();
                // Falls back to the child index when the drag start index is unknown (-1).
                int position = dragOriginIndex;
                if (-1 == position) {
                    position = indexOfChild(view);
                }
                if (position != lp.getIndex()) {
                    deleteListener.onItemDeleted(position, lp.getIndex(), lp.itemId);
                }

                // After reporting, either the pending removal starts or child order is rebuilt
                // from the cells.
                if (removingView != null) {
                    beginRemove(removingView, false);
                } else {
                    reorderViews();
                }
            }

            if (removeAnimator == this) {
                removeAnimator = null;
            }
        }

        @Override
        protected Animator createAnimator(View target) {
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(target, "scaleX", new float[] { target.getScaleX(), 1.0F }));
            animators.add(ObjectAnimator.ofFloat(target, "scaleY", new float[] { target.getScaleY(), 1.0F }));
            animateToCell(target, animators, 0);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ANIMATION_DURATION);
            set.playTogether(animators);
            animators.clear();
            return set;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Snaps the bounds exactly onto the cell once the settle finishes or is cancelled.
            super.onAnimationEnd(animation);
            snapToCell(view);
        }
    }

    /**
     * Wraps one animator: start builds it with createAnimator and listens to it, play runs it, and
     * cancelWith stops it. start must come before play or cancelWith, which both use the animator
     * field.
     */
    private abstract class ItemAnimator extends AnimatorListenerAdapter {

        protected final View view;

        // 1: snap the view back to its cell when cancelled
        private int pendingState = 0;

        private boolean finished = false;

        protected Animator animator;

        public ItemAnimator(View view) {
            this.view = view;
        }

        public void start() {
            this.animator = createAnimator(this.view);
            this.animator.addListener(this);
        }

        public void play() {
            this.animator.start();
        }

        /**
         * Cancels without snapping when the given view is this animator's own view; for any other
         * view, this animator's view is snapped back to its cell.
         */
        public void handleTarget(View target) {
            if (this.view == target) {
                cancelWith(0);
            }
            else {
                cancelWith(1);
            }
        }

        public void cancelWith(int state) {
            this.pendingState = state;
            this.animator.cancel();
        }

        /**
         * Android also calls onAnimationEnd after a cancel, so onAnimationFinished runs only once
         * for one animator. The subclasses clear their field only while it still points to this
         * instance.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (this.pendingState == 1) {
                snapToCell(this.view);
            }

            if (!finished) {
                finished = true;
                onAnimationFinished();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!finished) {
                finished = true;
                onAnimationFinished();
            }
        }

        protected void onAnimationFinished() {
        }

        protected abstract Animator createAnimator(View target);
    }

    /**
     * Scrolls the grandparent, which must be a ScrollView, by 20 px: up when direction is 0, down
     * for any other value.
     */
    class AutoScrollRunner implements Runnable {
        public AutoScrollRunner() {
        }

        private int direction;

        void setDirection(int direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            if (direction == 0) {
                ((ScrollView) getParent().getParent()).smoothScrollBy(0, -20);
            } else {
                ((ScrollView) getParent().getParent()).smoothScrollBy(0, 20);
            }
        }
    }
}
