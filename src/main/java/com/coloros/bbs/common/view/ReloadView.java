package com.coloros.bbs.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.coloros.bbs.R;

/**
 * The "loading failed, tap to reload" view that a screen lays over its content when a request fails;
 * a tap hands on to the screen's OnReloadListener.
 */
public class ReloadView extends TextView {

	public interface OnReloadListener {
		void onReload();
	}

	public ReloadView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xffffffff);
		setVisibility(GONE);
	}

	public void setOnReloadListener(final OnReloadListener listener) {
		setOnClickListener(listener == null ? null : new OnClickListener() {
			public void onClick(View v) {
				setVisibility(GONE);
				listener.onReload();
			}
		});
	}

	/** Shows the error: no connection (2) or a failed request, with the reload hint. */
	public void show(int errorCode) {
		setText(getContext().getString(errorCode == 2 ? R.string.common_cannot_connect : R.string.common_request_error)
				+ "\n" + getContext().getString(R.string.home_reload));
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
