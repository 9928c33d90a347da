/*
 * Builds the spinner-and-label view that PullToRefreshBase places above and below its list, and
 * switches its text among the pull, release and refreshing labels as the pull moves. The
 * header/footer flag picks the gravity and which pull and release texts load; the refreshing text
 * is the same for both. A last-page flag overrides every label with the last-page text and keeps
 * the spinner hidden until setTextLoadMore clears it.
 */
package com.coloros.bbs.common.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coloros.bbs.R;

/**
 * Header or footer of PullToRefreshBase: a spinner and a label that follow the pull.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private ProgressBar mProgress;
	private TextView mText;
	private TextView mSubText;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;
	/**
	 * When true, show() ignores the label it is given; setTextLastPage sets it and setTextLoadMore
	 * clears it.
	 */
	private boolean mLastPage;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		// The header sits against its bottom edge and the footer against its top, so the part
		// nearest the list appears first as a pull uncovers it.
		setGravity(header ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, this);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		mPullLabel = context.getText(header ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_load_more);
		mReleaseLabel = context.getText(header ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_release_more);
		mRefreshingLabel = context.getText(R.string.pull_to_refresh_refreshing_label);
		// Starts in the pull state, so the label is set and the spinner hidden before the first
		// pull.
		reset();
	}

	void pullToRefresh() {
		show(mPullLabel, false);
	}

	void releaseToRefresh() {
		show(mReleaseLabel, false);
	}

	void refreshing() {
		show(mRefreshingLabel, true);
	}

	void reset() {
		pullToRefresh();
	}

	private void show(CharSequence label, boolean loading) {
		// Example: with mLastPage true, refreshing() still shows the last-page text and no
		// spinner, because both lines test the flag.
		mText.setText(mLastPage ? getContext().getText(R.string.pull_to_refresh_last_page) : label);
		mProgress.setVisibility(loading && !mLastPage ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// An empty or null label hides the sub text instead of leaving a blank line.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mProgress.setIndeterminateDrawable(drawable);
	}

	@Override
	public void setTextLoadMore() {
		mLastPage = false;
		pullToRefresh();
	}

	@Override
	public void setTextLastPage() {
		mLastPage = true;
		pullToRefresh();
	}

	@Override
	public void hideAllFooterView() {
		// INVISIBLE keeps the children's space, so the footer's height and the parent's scroll
		// offsets stay the same.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showAllFooterView() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
}
