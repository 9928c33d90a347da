/*
 * Turns taps in an emoticon grid into text in the target EditText. Each of the three tabs swaps
 * the grid's adapter to an emote map from InitApplication. A tap looks up the same map by position
 * to get the emote's key and image resource, then inserts the key covered by a 50 by 50 pixel
 * image span. The delete button removes either a whole emote or one character before the caret,
 * depending on how the text ends and which tab is checked.
 */
package com.coloros.bbs.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.model.TextRange;
import com.coloros.bbs.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Emoticon panel with three tabs that writes into the EditText given by setEditText. That must be
 * set before grid items are tapped, since onItemClick and setBitmapText use it without a null check.
 */
public class EmoteInputView extends LinearLayout implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    public GridView emoteGrid;

    public ImageView deleteButton;
    public RadioButton defaultTab;
    public RadioButton emojiTab;
    public RadioButton xiaoouTab;
    private RadioGroup tabGroup;
    private EmoteAdapter defaultAdapter;
    private EmoteAdapter emojiAdapter;
    private EmoteAdapter xiaoouAdapter;
    private EditText editText;
    /**
     * Rebuilt from the current map's key set on every grid tap, and used to read that tap's key.
     */
    private List<String> keys;

    public EmoteInputView(Context context) {
        super(context);
        initView();
    }

    @SuppressLint("NewApi")
    public EmoteInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public EmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from every constructor and attaches the inflated layout to this view. The grid starts
     * on the xiaoou adapter whichever tab is checked in the layout.
     */
    public void initView() {
        View view = inflate(getContext(), R.layout.common_emotionbar, this);
        emoteGrid = (GridView) view.findViewById(R.id.emotionbar_gv_display);
        deleteButton = (ImageView) view.findViewById(R.id.emotionbar_iv_delete);

        tabGroup = (RadioGroup) view.findViewById(R.id.emotionbar_rg_inner);
        defaultTab = (RadioButton) view.findViewById(R.id.emotionbar_rb_default);
        emojiTab = (RadioButton) view.findViewById(R.id.emotionbar_rb_emoji);
        xiaoouTab = (RadioButton) view.findViewById(R.id.emotionbar_rb_xiaoou);

        emoteGrid.setOnItemClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        deleteButton.setOnClickListener(this);

        defaultAdapter = new EmoteAdapter(getContext(), InitApplication.getInstance().getDefaultEmoteMap());
        emojiAdapter = new EmoteAdapter(getContext(), InitApplication.getInstance().getEmojiMap());
        xiaoouAdapter = new EmoteAdapter(getContext(), InitApplication.getInstance().getXiaoouEmoteMap());

        emoteGrid.setAdapter(xiaoouAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the grid's adapter changes; ids other than the three tabs leave it as it is.
        switch (checkedId) {
            case R.id.emotionbar_rb_xiaoou:
                emoteGrid.setAdapter(xiaoouAdapter);
                break;
            case R.id.emotionbar_rb_default:
                emoteGrid.setAdapter(defaultAdapter);
                break;
            case R.id.emotionbar_rb_emoji:
                emoteGrid.setAdapter(emojiAdapter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Deletes backwards from the caret only. With the caret at 0, or with no EditText set,
        // nothing happens. Any exception, such as one from an out-of-range emote range, is printed
        // rather than thrown.
        switch (v.getId()) {
            case R.id.emotionbar_iv_delete:
                try {
                    if (editText != null) {
                        int beginIndex = editText.getSelectionStart();
                        String origin = editText.getText().toString();
                        if (beginIndex > 0) {
                            origin = origin.substring(0, beginIndex);
                            // On the default tab, text ending in one of these markers, including a
                            // bare ":", is treated as ending in an emote, and the whole range from
                            // findLastEmoteRange is removed. The check looks at the text before
                            // the caret.
                            if (defaultTab.isChecked()) {

                                if (origin.endsWith(":)") || origin.endsWith(":(") || origin.endsWith(":@") || origin.endsWith(":o") || origin.endsWith(":P")
                                        || origin.endsWith(":$") || origin.endsWith(";P") || origin.endsWith(":L") || origin.endsWith(":Q") || origin.endsWith(":lol") || origin.endsWith(":")) {
                                    TextRange tr = DisplayUtils.getInstance().findLastEmoteRange(origin);
                                    editText.getText().delete(tr.getStart(), tr.getEnd());
                                } else {
                                    // Plain character: with text "abc" and the caret at 3,
                                    // delete(2, 3) leaves "ab".
                                    editText.getText().delete(beginIndex - 1, beginIndex);
                                }
                            } else {
                                // On the emoji and xiaoou tabs, only a closing brace at the end
                                // triggers a whole-emote deletion.
                                if (origin.endsWith("}")) {
                                    TextRange tr = DisplayUtils.getInstance().findLastEmoteRange(origin);
                                    editText.getText().delete(tr.getStart(), tr.getEnd());
                                } else {
                                    editText.getText().delete(beginIndex - 1, beginIndex);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The default map is the fallback when no tab is checked.
        Map<String, Integer> map = InitApplication.getInstance().getDefaultEmoteMap();
        if (defaultTab.isChecked()) {
            map = InitApplication.getInstance().getDefaultEmoteMap();
        } else if (emojiTab.isChecked()) {
            map = InitApplication.getInstance().getEmojiMap();
        } else if (xiaoouTab.isChecked()) {
            map = InitApplication.getInstance().getXiaoouEmoteMap();
        }
        // Position is applied to both the key list and the values array, so the pair matches only
        // when the map's keySet and values iterate in the same order.
        Set<String> set = map.keySet();
        keys = new ArrayList<String>();
        keys.addAll(set);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                (int) map.values().toArray()[position]);
        if (bitmap != null) {
            int rawHeight = bitmap.getHeight();
            int rawWidth = bitmap.getWidth();
            int newHeight = 50;
            int newWidth = 50;
            // Scales to 50 by 50 whatever the source size: a 100 by 80 bitmap gets widthScale 0.5
            // and heightScale 0.625, giving 50 by 50.
            float heightScale = ((float) newHeight) / rawHeight;
            float widthScale = ((float) newWidth) / rawWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(widthScale, heightScale);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);
            ImageSpan imageSpan = new ImageSpan(getContext(), newBitmap);
            String emojiStr = keys.get(position);
            // The span covers the whole key, so the text keeps the key while the image is shown in
            // its place.
            SpannableString spannableString = new SpannableString(emojiStr);
            spannableString.setSpan(imageSpan, 0, emojiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserted at the caret, or appended when there is no selection, like the fallback below.
            Editable editable = editText.getText();
            int caret = editText.getSelectionStart();
            editable.insert(caret < 0 ? editable.length() : caret, spannableString);
        } else {
            // Fallback when the resource cannot be decoded: the plain key is spliced in at the
            // selection start, the text is replaced, and the caret is put just after the key.
            String origin = editText.getText().toString();
            int index = editText.getSelectionStart();
            StringBuilder stringBuilder = new StringBuilder(origin);
            stringBuilder.insert(index, keys.get(position));
            editText.setText(stringBuilder.toString());
            editText.setSelection(index + keys.get(position).length());
        }

    }

    /**
     * Inserts the key, shown as the given bitmap without scaling. It goes at the caret when the
     * caret is inside the text, otherwise at the end, and a newline is then always appended at the
     * end of the text. With "abc" and the caret at 1, the result is "a", the key, "bc" and a
     * newline. With the caret at 3, equal to the length, the key is appended. A null bitmap
     * inserts the plain key instead, with no newline.
     */
    public void setBitmapText(String key, Bitmap bitmap) {
        if (bitmap != null) {
            int index = editText.getSelectionStart();
            Editable editable = editText.getEditableText();

            ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
            SpannableString spannableString = new SpannableString(key);
            spannableString.setSpan(imageSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (index < 0 || index >= editable.length()) {
                editable.append(spannableString);
            } else {
                editable.insert(index, spannableString);
            }
            editable.append("\n");
        } else {
            String origin = editText.getText().toString();
            int index = editText.getSelectionStart();
            StringBuilder stringBuilder = new StringBuilder(origin);
            stringBuilder.insert(index, key);
            editText.setText(stringBuilder.toString());
            editText.setSelection(index + key.length());
        }
    }

    public void setEditText(EditText text) {
        this.editText = text;
    }
}
