/*
 * Setters a pull-to-refresh loading layout offers for its pull, release and refreshing labels,
 * last-updated label, typeface and drawable, plus footer text for load-more or last page and
 * footer visibility.
 */
package com.coloros.bbs.common.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setTextLoadMore();

	public void setTextLastPage();

	public void hideAllFooterView();

	public void showAllFooterView();

}
