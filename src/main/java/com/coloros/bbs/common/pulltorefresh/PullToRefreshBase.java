/*
 * Touch handling runs in two stages. onInterceptTouchEvent watches moves and claims the gesture
 * once it passes the touch slop in the direction the mode allows and the subclass reports its view
 * at that edge. onTouchEvent then scrolls by half the finger's travel and switches the header or
 * footer label at the loading height. mRefreshing blocks new drags until onRefreshComplete;
 * subclasses supply the view and both edge tests.
 */
package com.coloros.bbs.common.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.coloros.bbs.R;

/**
 * A header above and a footer below the refreshable view, both hidden by negative padding. A pull
 * scrolls this layout to uncover one of them; let go past its height and the listener is called,
 * and the layout stays open until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * PULL_FROM_START is the default and allows only downward pulls, while DISABLED makes
	 * onInterceptTouchEvent refuse every gesture.
	 */
	public enum Mode {
		DISABLED,
		PULL_FROM_START,
		/** Pull up from the end of the list only. */
		PULL_UP_TO_REFRESH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The layout moves by the finger's travel divided by this, so a 240 px drag opens 120 px.
	 */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Serves both as the height of the header and footer and as the distance a pull must reach to
	 * start a refresh.
	 */
	private int mLoadingHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * Fixed when a drag is claimed and kept until it ends; onTouchEvent uses it to pick the header
	 * or footer and the scroll sign.
	 */
	private boolean mPullFromStart;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_height);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Zero height with weight 1 lets the list fill whatever space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Padding equal to minus the loading height pushes the header and footer outside the
		// visible area; a scrollY below 0 uncovers the header and one above 0 the footer.
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Ends a refresh: the header or footer slides back out of sight. The footer keeps a last-page
	 * text set by setTextInLastPage.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		smoothScrollTo(0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	/**
	 * The footer shows the last-page text until the next pull-down refresh.
	 */
	public void setTextInLastPage() {
		mFooterLayout.setTextLastPage();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh is open no new drag can start, so one refresh cannot call the listener
		// twice.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// Downward travel past the slop counts only in PULL_FROM_START mode, and only when the
			// subclass reports the view at its top.
			if (dy > mTouchSlop && mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
				mPullFromStart = true;
				mIsBeingDragged = true;
			} else if (-dy > mTouchSlop && mMode == Mode.PULL_UP_TO_REFRESH && isReadyForPullEnd()) {
				mPullFromStart = false;
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		// Clamped at 0, so moving back past the starting point closes the layout instead of
		// opening the other end. For example, with a loading height of 100 px, a finger 250 px
		// below its start gives 125, which is past the threshold.
		int distance = (int) Math.max(0, (mPullFromStart ? 1 : -1) * (ev.getY() - mInitialY) / FRICTION);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, mPullFromStart ? -distance : distance);
			if (distance >= mLoadingHeight) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// A cancel never starts a refresh, even past the threshold.
			if (distance >= mLoadingHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				layout.refreshing();
				// Leaves exactly the header or the footer showing while the listener loads.
				smoothScrollTo(mPullFromStart ? -mLoadingHeight : mLoadingHeight);
				if (mPullFromStart) {
					// A pull-down refresh starts over from the first page, so the footer drops any
					// last-page text.
					mFooterLayout.setTextLoadMore();
				}
				if (mOnRefreshListener != null) {
					if (mPullFromStart) {
						mOnRefreshListener.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				smoothScrollTo(0);
			}
			break;
		}
		return true;
	}

	private void smoothScrollTo(int y) {
		// Animates the View property scrollY over 200 ms instead of jumping.
		ObjectAnimator.ofInt(this, "scrollY", y).setDuration(200).start();
	}
}
