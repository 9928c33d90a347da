package com.coloros.bbs.common.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * Calls the internal setEmptyView method so that the EmptyView can be
	 * switched.
	 * 
	 * @param emptyView
	 *            - emptyView to set.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View to be used by the Adapter View.
	 * 
	 * @param emptyView
	 *            - Empty View to interact with
	 */
	public void setEmptyView(View emptyView);
}
