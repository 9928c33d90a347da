package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a screen resized by the soft keyboard: a shrink of its height means the keyboard came
 * up, a growth that it went away.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_INIT = -1;
	private static final int KEYBOARD_STATE_HIDE = -2;
	private static final int KEYBOARD_STATE_SHOW = -3;

	public interface OnKeyBoardChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private OnKeyBoardChangeListener mListener;

	public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null) {
			return;
		}
		if (oldh == 0) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
		} else if (h < oldh) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}
}
