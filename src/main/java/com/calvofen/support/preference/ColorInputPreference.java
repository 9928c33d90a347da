/*
 * Turns a preference row into an inline text field. The constructor builds one ColorEditText that
 * lives as long as the preference, and onBindView moves it into whichever row view is bound. The
 * text lives in content: setContent persists it as a string, and an empty content makes this
 * preference disable its dependents. updateButtonVisibility shows the row's button only while the
 * field is focused and not empty. When the preference is not persistent, content is carried
 * through saved instance state instead.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorEditText;

public class ColorInputPreference extends ColorPreference {
    /**
     * One field reused across every rebind, created from the same attrs as the preference.
     */
    ColorEditText editText;
    /**
     * Current text, updated by setContent and by ContentWatcher on every edit.
     */
    CharSequence content;
    private CharSequence hint;
    private boolean noDivider;
    private View view;

    private Context context;

    public ColorInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorInputPreferenceStyle);
    }

    public ColorInputPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorInputPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        this.context = context;
        editText = new ColorEditText(context, attrs);
        editText.setId(android.R.id.input);
        // Resource 0 clears the field's background.
        editText.setBackgroundResource(0);
        editText.forceFinishDetach();

        int icPadding = context.getResources().getDimensionPixelSize(R.dimen.oppo_list_item_content_and_icon_margin);
        editText.setPadding(0, 0, icPadding, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorInputPreference, defStyle, 0);
        content = a.getText(R.styleable.ColorInputPreference_colorContent);
        hint = a.getText(R.styleable.ColorInputPreference_colorHint);
        noDivider = a.getBoolean(R.styleable.ColorInputPreference_colorNoDivider, false);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.TextView, defStyle, 0);

        if (a.getBoolean(R.styleable.TextView_android_selectAllOnFocus, false)) {
            // Delayed by 100 ms rather than run now, since at construction the field is not yet in
            // any row.
            editText.postDelayed(new SelectAllRunnable(this), 100);
        }
        a.recycle();
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        // Blocking is compared before and after, so dependents are only notified when it flips,
        // for example when empty text becomes non-empty.
        final boolean wasBlocking = shouldDisableDependents();
        this.content = content;
        // Null content is held in memory but not persisted, so the stored string keeps its old
        // value.
        if (content != null) {
            persistString(content.toString());
        }

        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

    public CharSequence getHint() {
        return hint;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Runs only when content from XML is non-empty. It then restores the persisted string,
        // with that content as the fallback, or applies defaultValue.
        if (!TextUtils.isEmpty(content)) {
            setContent(restoreValue ? getPersistedString(content.toString()) : (String) defaultValue);
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // Empty or null text blocks dependents, in addition to the base class's rule.
        return TextUtils.isEmpty(content) || super.shouldDisableDependents();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // edittext may be attached to other parent, we need paste it to here.
        this.view = view;

        ColorEditText editText = this.editText;
        ViewParent oldParent = editText.getParent();
        // A view can have only one parent, so the shared field leaves its old row before it joins
        // this one at full width. If the row has no edittext_container, the field stays detached.
        if (oldParent != view) {
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(editText);
            }
            ViewGroup container = (ViewGroup) view.findViewById(R.id.edittext_container);
            if (container != null) {
                container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        
        ImageView divider = (ImageView) view.findViewById(android.R.id.background);
        if (divider != null) {
            // noDivider only ever hides the divider; it is never made visible here.
            if (noDivider) {
                divider.setVisibility(View.GONE);
            }
        }
        // Looked up again on every bind and starts invisible; updateButtonVisibility later decides
        // when it appears.
        button = (ImageView)  view.findViewById(android.R.id.button1);
        if (this.editText != null) {

            if (this.button != null) {
                this.button.setOnClickListener(new ClickListener(this));
                this.button.setVisibility(View.INVISIBLE);
            }

            CharSequence text = getContent();
            if (!TextUtils.isEmpty(text)) {
                // Posted, so the text is set on a later pass of the message loop rather than
                // during binding.
                editText.post(new SetTextRunnable(this, text));
            }
            text = getHint();
            if (!TextUtils.isEmpty(text)) {
                editText.setHint(text);
            }

            // shouldFocus decides on each bind whether the field in the new row takes or drops
            // focus.
            if (shouldFocus) {
                editText.requestFocus();
            } else {
                editText.clearFocus();
            }

            editText.setOnFocusChangeListener(new FocusListener(this));
        }
    }

    boolean shouldFocus;

    ImageView button;
    private boolean forceHidden;

    /**
     * Example: focused with "abc" shows the button. Focused but empty, unfocused, or forceHidden
     * all keep it INVISIBLE, which still reserves its space, so the row does not shift.
     */
    final void updateButtonVisibility(boolean hasFocus, boolean isEmpty) {
        if (button != null) {
            if (forceHidden) {
                button.setVisibility(View.INVISIBLE);
            } else if (hasFocus && !isEmpty) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    ContentWatcher textWatcher;

    /**
     * Keeps content in step with every edit and treats the field as focused while text changes.
     */
    class ContentWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the in-memory content changes here; nothing is persisted until setContent runs.
            content = s.toString();
            updateButtonVisibility(true, TextUtils.isEmpty(content));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from storage, so only the base state is
        // kept.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        // Null content is saved as null.
        myState.content = getContent() == null ? null : getContent().toString();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class check, so any other state, including a SavedState subclass, goes to the
        // base class unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setContent, so dependents are updated along with the text.
        setContent(myState.content);
    }

    static class SavedState extends Preference.BaseSavedState {
        String content;

        /**
         * Reads in the order writeToParcel writes: base state first, then content.
         */
        public SavedState(Parcel source) {
            super(source);
            content = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(content);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
