/*
 * Shows a list preference's choices in a ColorActivityDialog instead of the base class's dialog,
 * and gives its row up to three status lines, a jump mark and a background chosen by position. A
 * click opens a dialog only when none is showing. showDialog records the index of the current
 * value, builds a single-choice list of the entries, then fills the dialog's action bar with the
 * dialog title and a back title. On a positive close, the entry value at selectedIndex goes to the
 * change listener; if accepted, it is stored and shown as the first status line.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import color.support.v7.app.r;
import color.support.v7.app.s;
import color.support.v7.appcompat.R;

import com.calvofen.support.compat.actionbar.ColorActionBarCompat;
import com.calvofen.support.util.ColorSdkHelper;

public class ColorActivityDialogPreference extends ListPreference {

    /**
     * statusText1 starts from the XML attribute and is replaced by the chosen entry after an
     * accepted selection.
     */
    Context context;
    CharSequence statusText1, statusText2, statusText3;
    Drawable jumpMark;
    private int unusedCount = 0;
    /**
     * Index into positionBackgrounds, read from colorPreferencePosition with default 3; values
     * outside 0..3 leave the row background untouched.
     */
    private int positionStyle = -1;

    /**
     * Kept so onClick can tell whether a dialog is already up; replaced on every showDialog.
     */
    private r dialog;

    /**
     * Index of the value current when the dialog opened, or -1 if no entry value matches;
     * onDialogClosed reads it to pick the value to store.
     */
    int selectedIndex;

    public ColorActivityDialogPreference(Context context, AttributeSet attrs, int defStyle, int styleId) {
        // The two-argument super constructor is used, so defStyle only affects the attributes read
        // below.
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorJumpPreference, defStyle, 0);
        jumpMark = a.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);        
        statusText1 = a.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        statusText2 = a.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        statusText3 = a.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        // TypedArrays are pooled objects, so each one is recycled right after it is read.
        a.recycle();

        TypedArray ap = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, defStyle, 0);
        positionStyle = ap.getInt(R.styleable.ColorPreference_colorPreferencePosition, 3);
        ap.recycle();

        // Fallback used when the host activity supplies no back title.
        defaultBackTitle = context.getResources().getString(R.string.color_actionbar_back_title_default_text);
    }

    public ColorActivityDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorActivityDialogPreference(Context context, AttributeSet attrs) {
        // Defaults to the platform dialog preference style attribute.
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public ColorActivityDialogPreference(Context context) {
        this(context, null);
    }

    private int findSelectedIndex() {
        // findIndexOfValue returns -1 when the value is null or matches no entry value.
        return findIndexOfValue(getValue());
    }

    @Override
    protected void onClick() {
        // Keeps a repeated click from stacking a second dialog over one that is still showing.
        if (dialog == null || !dialog.isShowing()) {
            showDialog(null);
        }
    }

    private String defaultBackTitle;

    @Override
    protected void showDialog(Bundle state) {
        // Recorded before the dialog opens; onDialogClosed reads selectedIndex to choose the value
        // to store.
        selectedIndex = findSelectedIndex();
        dialog = new ColorActivityDialog(this, getContext(), R.style.Theme_ColorSupport_ActivityDialog);
        // Both the platform level and the ColorSdkHelper level must pass before the window draws
        // the system bar backgrounds.
        if (Build.VERSION.SDK_INT > 20) {
            if (ColorSdkHelper.getSdkLevel() >= 6) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(dialog.getWindow().getDecorView().getSystemUiVisibility() | 0x10);
            }
        }
        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.color_preference_listview, null);
        // On API 21 and above the list fits system windows without clipping to its padding, so
        // items can scroll through the inset padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
            listView.setFitsSystemWindows(true);  
            listView.setClipToPadding(false);    
            listView.setOnApplyWindowInsetsListener(new ApplyInsetsListener(this));  
        }
        ActivityDialogAdapter adapter = new ActivityDialogAdapter(this, getContext(), R.layout.color_preference_listview_item, R.id.checkedtextview, getEntries(), listView);
        String backTitle = null;
        // backTitle is taken from the host only when the context is an s and its action bar
        // exists; whatever a() returns is cast to String.
        if (getContext() instanceof s) {
            color.support.v7.app.a_2 actionBar = ((s) getContext()).a();
            if (actionBar != null) {
                backTitle = (String) actionBar.a();
            }
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this, listView, dialog));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        dialog.setContentView(listView);
        // Registering this preference means the base class's onDismiss handling runs when the
        // dialog goes away.
        dialog.setOnDismissListener(this);
        dialog.show();
        {
            color.support.v7.app.a_2 actionBar = dialog.getSupportActionBar();
            if (actionBar != null) {
                actionBar.a(getDialogTitle());
                actionBar.a(true);

                // set back title.
                if (null == backTitle || backTitle.equals(""))
                        backTitle = defaultBackTitle;
                // The back title carries the host action bar's value, or the default string when
                // that is null or empty.
                ColorActionBarCompat.setBackTitle(actionBar, backTitle);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // All three conditions must hold; otherwise the stored value is left as it was.
        if (positiveResult && (selectedIndex >= 0) && (getEntryValues() != null)) {
            String value = getEntryValues()[selectedIndex].toString();
            // The change listener can veto; only an accepted value is stored, and its entry is shown.
            if (callChangeListener(value)) {
                setValue(value);
                // Entries and entry values are treated as parallel arrays, so the same index names
                // the shown entry.
                setStatusText1(getEntries()[selectedIndex]);
            }
        }
    }

    public CharSequence getStatusText1() {
        return statusText1;
    }

    public void setStatusText1(CharSequence text) {
        // Only a real change calls notifyChanged: null to null, or equal text, does nothing, so
        // the row is not rebound needlessly.
        if ((null == text && null != statusText1) || (null != text && !text.equals(statusText1))) {
            statusText1 = text;
            notifyChanged();
        }
    }

    /**
     * Ordered to match positionStyle values 0 to 3: head, middle, tail and full; the default of 3
     * picks the full background.
     */
    static final int[] positionBackgrounds = { R.drawable.color_listitem_backgroud_head, R.drawable.color_listitem_backgroud_middle,
            R.drawable.color_listitem_backgroud_tail, R.drawable.color_listitem_backgroud_full };

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View pivot = view.findViewById(R.id.color_preference_widget_jump);
        if (pivot != null) {
            // Without a jump mark the indicator is gone, and the first status line keeps its
            // normal wrapping.
            if (jumpMark != null) {
                pivot.setBackgroundDrawable(jumpMark);
                pivot.setVisibility(View.VISIBLE);
            } else {
                pivot.setVisibility(View.GONE);
            }
        }

        TextView statusText = (TextView) view.findViewById(R.id.color_statusText1);
        if (statusText != null) {
            CharSequence text = statusText1;
            if (!TextUtils.isEmpty(text)) {
                statusText.setText(text);
                statusText.setVisibility(View.VISIBLE);
                // With the mark visible, the first status line is kept to one ellipsized line
                // beside it.
                if (pivot != null && pivot.getVisibility() == View.VISIBLE) {
                    statusText.setEllipsize(TextUtils.TruncateAt.END);
                    statusText.setSingleLine(true);
                }
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
        {
            TextView summary = (TextView) view.findViewById(R.id.color_statusText2);
            if (summary != null) {
                CharSequence text = statusText2;
                if (!TextUtils.isEmpty(text)) {
                    summary.setText(text);
                    summary.setVisibility(View.VISIBLE);
                } else {
                    summary.setVisibility(View.GONE);
                }
            }
        }

        {
            TextView summary = (TextView) view.findViewById(R.id.color_statusText3);
            if (summary != null) {
                CharSequence text = statusText3;
                if (!TextUtils.isEmpty(text)) {
                    summary.setText(text);
                    summary.setVisibility(View.VISIBLE);
                } else {
                    summary.setVisibility(View.GONE);
                }
            }
        }

        {
            int position = getPositionStyle();
            // Range check keeps an unset or out-of-range position from indexing past the four
            // backgrounds.
            if (position >= 0 && position <= 3) {
                view.setBackgroundResource(positionBackgrounds[position]);
            }
        }
    }

    public void setPositionStyle(int style) {
        positionStyle = style;
    }

    public int getPositionStyle() {
        return positionStyle;
    }

    /**
     * Each position doubles as its id, which stays stable only while the entries array is
     * unchanged.
     */
    static class EntryAdapter extends ArrayAdapter<CharSequence> {
        public EntryAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
