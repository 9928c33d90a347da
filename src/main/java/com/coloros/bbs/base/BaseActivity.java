package com.coloros.bbs.base;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.coloros.bbs.common.view.ProgressView;

import color.support.v7.app.a_2;

/**
 * Base of the screens built on RequestManager: the main version's base screen with the vendor
 * action bar (g()), the back arrow on every screen but a root one, and one reload view laid over
 * the content for a failed request (its tap goes to the screen's onReload).
 */
public abstract class BaseActivity extends com.coloros.bbs.base.activity.BaseActivity {
	private a_2 colorActionBar;
	private ProgressView reloadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isRootActivity()) {
			g().g(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The action bar of the vendor library. */
	public a_2 g() {
		if (colorActionBar == null) {
			colorActionBar = new a_2(getActionBar());
		}
		return colorActionBar;
	}

	public a_2 getColorActionBar() {
		return g();
	}

	/** The window's action bar view, null when the theme has none. */
	public View getToolbar() {
		int id = getResources().getIdentifier("action_bar", "id", "android");
		return id == 0 ? null : getWindow().getDecorView().findViewById(id);
	}

	/** An inverse action bar lies transparent over the page's own header. */
	public void setActionBarInverse(boolean inverse) {
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(inverse ? Color.TRANSPARENT : Color.WHITE));
		}
	}

	public void setStatusBarColor(int color) {
		getWindow().setStatusBarColor(color);
	}

	/** A root screen (the main tabs) has no back arrow. */
	public boolean isRootActivity() {
		return false;
	}

	public int getActionBarStyle() {
		return 0;
	}

	public int getPageType() {
		return 0;
	}

	public boolean allowSwipeBack() {
		return true;
	}

	/** Lays the reload view for the error over the content. */
	public void showReloadView(int errorCode) {
		if (reloadView == null) {
			reloadView = ProgressView.create(this);
		}
		reloadView.setProgress(errorCode);
	}

	public void hideReloadView() {
		if (reloadView != null) {
			reloadView.dismiss();
		}
	}

	public void handleRequestError(int errorCode) {
		showReloadView(errorCode);
	}

	public void showErrorView(int errorCode) {
		showReloadView(errorCode);
	}

	public void showLoadFailed(int errorCode) {
		showReloadView(errorCode);
	}

	public void hideLoadingView() {
		hideReloadView();
	}

	public void showContent() {
		hideReloadView();
	}

	public void dismissLoading() {
		hideReloadView();
	}

	public void showMessage(String message) {
		ShowToast(message);
	}

	public void showToast(String message) {
		ShowToast(message);
	}
}
