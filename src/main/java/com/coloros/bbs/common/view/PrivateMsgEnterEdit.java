/*
 * An edit text that turns one Back press into both hiding the soft keyboard and running the
 * hosting activity's back handling, and that always keeps its text buffer editable.
 */
package com.coloros.bbs.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.calvofen.support.widget.ColorEditText;
import com.coloros.bbs.util.ActivityHelper;

/**
 * 类描述：  私信内容的输入框
 *
 */
public class PrivateMsgEnterEdit extends ColorEditText {
    /**
     * Kept from the constructor so dispatchKeyEventPreIme can reach the hosting Activity.
     */
    private Context context;

    public PrivateMsgEnterEdit(Context context) {
        this(context, null);
    }

    public PrivateMsgEnterEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PrivateMsgEnterEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any requested buffer type is replaced with EDITABLE, so getText can return an Editable.
        super.setText(text, BufferType.EDITABLE);
    }

    /**
     * Handles Back before the input method sees it: the first down press starts tracking and is
     * consumed, and the matching up, if not cancelled, hides the soft input and calls
     * onBackPressed. Other keys, repeats and a non-Activity context fall through to the default
     * handling.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled() && state.isTracking(event)) {
                        ActivityHelper.hideSoftInput(this);
                        activity.onBackPressed();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
