/*
 * Builds and controls a security-alert dialog with a message, an optional checkbox and two
 * buttons. Builder inflates the layout in its constructor, collects text and checkbox settings,
 * and create() writes them into the views and assembles the wrapped dialog. The outer class
 * forwards isShowing, show and dismiss to that dialog; before create() they do nothing or return
 * false. Each choice reaches OnSelectedListener as a button id plus the checkbox state, which
 * Builder's mIsChecked tracks while the dialog is open.
 */
package com.calvofen.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import color.support.v7.app.i;
import color.support.v7.appcompat.R;

/**
 * A dialog showing a security alert.
 */
public class ColorSecurityAlertDialog {
    private static final String TAG = "ColorSecurityAlertDialog";
    /**
     * Set through Builder.setOnSelectedListener and may stay null, so every caller null-checks it.
     */
    OnSelectedListener mOnSelectedListener;

    private View mLayout;
    private TextView mMsgTextView;
    private CheckBox mCheckBox;
    /**
     * Null until Builder.create() runs.
     */
    i mAlertDialog;

    /**
     * Instances come from Builder, which creates exactly one per builder.
     */
    protected ColorSecurityAlertDialog() {

    }

    public boolean isShowing() {
        return mAlertDialog != null ? mAlertDialog.isShowing() : false;
    }

    public void show() {
        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    public static class Builder {
        /**
         * Owned by this builder; calling create() again reuses this instance and replaces its
         * mAlertDialog.
         */
        ColorSecurityAlertDialog dialog = new ColorSecurityAlertDialog();

        private String mTitle;
        private String mMessage;
        private String mButtonNegativeString;
        private String mButtonPositiveString;
        /**
         * The checkbox is shown unless setHasCheckBox(false) is called.
         */
        private boolean mHasCheckBox = true;
        /**
         * Holds the initial checkbox state and, after create(), the live state written by the
         * checkbox listener; every callback reports this field.
         */
        boolean mIsChecked;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;

            // The layout is inflated here rather than in create() so that setCheckBoxString can
            // write straight to the checkbox.
            dialog.mLayout = LayoutInflater.from(mContext).inflate(R.layout.color_security_alert_dialog, null);
            dialog.mMsgTextView = (TextView)dialog.mLayout.findViewById(R.id.color_security_alertdailog_message);
            dialog.mCheckBox = (CheckBox) dialog.mLayout.findViewById(R.id.color_security_alertdailog_checkbox);
        }

        /**
         * Returns null until create() has run.
         */
        public Dialog getSecurityAlertDialog() {
            return dialog.mAlertDialog;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource id overloads resolve the string immediately, so an unknown id makes
            // getString throw here rather than at create().
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setNegativeString(String negativeText) {
            mButtonNegativeString = negativeText;
            return this;
        }

        public Builder setNegativeString(int negativeTextId) {
            mButtonNegativeString= mContext.getString(negativeTextId);
            return this;
        }

        public Builder setPositiveString(String positiveText) {
            mButtonPositiveString = positiveText;
            return this;
        }

        public Builder setPositiveString(int positiveTextId) {
            mButtonPositiveString = mContext.getString(positiveTextId);
            return this;
        }

        public Builder setCheckBoxString(String checkBoxStr) {
            // Unlike the other setters, the text goes straight onto the view instead of into a
            // field.
            dialog.mCheckBox.setText(checkBoxStr);
            return this;
        }

        public Builder setCheckBoxString(int checkBoxStrId) {
            dialog.mCheckBox.setText(checkBoxStrId);
            return this;
        }

        public Builder setHasCheckBox(boolean hasCheckBox) {
            mHasCheckBox = hasCheckBox;
            return this;
        }
        public Builder setChecked(boolean isChecked) {
            // Affects the visible checkbox only if called before create(); a later call changes
            // what callbacks report but not the view.
            mIsChecked = isChecked;
            return this;
        }

        public Builder setOnSelectedListener(OnSelectedListener selectedListener) {
            dialog.mOnSelectedListener = selectedListener;
            return this;
        }

        public ColorSecurityAlertDialog create() {
            dialog.mMsgTextView.setText(mMessage);
            if (mHasCheckBox) {
                dialog.mCheckBox.setVisibility(View.VISIBLE);
                // The state is set before the listener is attached, so this initial value is not
                // echoed back through onCheckedChanged.
                dialog.mCheckBox.setChecked(mIsChecked);
                dialog.mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keeps the builder's field in step with the view so that the button and
                        // Back callbacks report the current state.
                        mIsChecked = isChecked;
                    }
                });
            } else {
                dialog.mCheckBox.setVisibility(View.GONE);
            }

            // A null positive or negative label falls back to the color_allow_text or
            // color_reject_text resource.
            dialog.mAlertDialog = new i.a_2(mContext)
                    .a(mTitle)
                    .a(dialog.mLayout)
                    .a(mButtonPositiveString != null ? mButtonPositiveString : mContext.getString(R.string.color_allow_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (dialog.mOnSelectedListener != null) {
                                        // which is the platform's button id, for example
                                        // BUTTON_POSITIVE (-1) for this button.
                                        dialog.mOnSelectedListener.onSelected(which, mIsChecked);
                                    }
                                }
                            })
                    .b(mButtonNegativeString != null ? mButtonNegativeString : mContext.getString(R.string.color_reject_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (dialog.mOnSelectedListener != null) {
                                        dialog.mOnSelectedListener.onSelected(which, mIsChecked);
                                    }
                                }
                            })
                    .a(false)
                    .a(mOnKeyListener)
                    .a();

            return dialog;
        }

        /**
         * Field initializers run when the Builder is constructed, so this is already set when
         * create() passes it to the dialog.
         */
        private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matching only ACTION_DOWN reports a Back press once, not again on key up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The isShowing check keeps a Back press from being reported when the dialog
                    // is already gone.
                    if (Builder.this.dialog.mAlertDialog != null &&
                    		Builder.this.dialog.mAlertDialog.isShowing()) {
                    	if (Builder.this.dialog.mOnSelectedListener != null) {
                    		// Back is reported as BUTTON_NEGATIVE (-2), the same id the reject
                    		// button reports.
                    		Builder.this.dialog.mOnSelectedListener.onSelected(DialogInterface.BUTTON_NEGATIVE, mIsChecked);
                    	}
                    	Builder.this.dialog.mAlertDialog.dismiss();
                    }
                }

                // Returning false leaves the key unconsumed, so the dialog's own Back handling
                // still runs.
                return false;
            }
        };
    }

    /**
     * state is the DialogInterface button id; isChecked is the checkbox state when the choice was
     * made.
     */
    public interface OnSelectedListener {
        void onSelected(int state, boolean isChecked);
    }
}
