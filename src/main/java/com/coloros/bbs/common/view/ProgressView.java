package com.coloros.bbs.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.R;

/**
 * Loading state of a screen: either a list's footer (loading, nothing there, failed) or the "failed,
 * tap to reload" view laid over an activity's content.
 */
public class ProgressView {
	private TextView footer;
	private ReloadView reloadView;

	/** The footer of list. */
	public static ProgressView create(ListView list, Context context) {
		ProgressView view = new ProgressView();
		view.footer = new TextView(context);
		view.footer.setGravity(Gravity.CENTER);
		view.footer.setText(R.string.common_loading);
		list.addFooterView(view.footer, null, false);
		return view;
	}

	/** The reload view over activity's content; its tap goes to the activity's onReload. */
	public static ProgressView create(Activity activity) {
		ProgressView view = new ProgressView();
		view.reloadView = new ReloadView(activity);
		if (activity instanceof ReloadView.OnReloadListener) {
			view.reloadView.setOnReloadListener((ReloadView.OnReloadListener) activity);
		}
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.reloadView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/** Over an activity: shows the failed request's error (its code, as ErrorCallback hands it on). */
	public void setProgress(int errorCode) {
		if (reloadView != null) {
			reloadView.show(errorCode);
		}
	}

	public void dismiss() {
		if (reloadView != null) {
			reloadView.hide();
		}
		hide();
	}

	/** The list has nothing to show. */
	public void showEmpty() {
		show(R.string.post_no_more);
	}

	/** The list's request failed: no connection (2) or another error. */
	public void showError(int errorCode) {
		show(errorCode == 2 ? R.string.common_cannot_connect : R.string.common_request_error);
	}

	public void hide() {
		if (footer != null) {
			footer.setVisibility(TextView.GONE);
		}
	}

	private void show(int textId) {
		if (footer != null) {
			footer.setText(textId);
			footer.setVisibility(TextView.VISIBLE);
		}
	}
}
