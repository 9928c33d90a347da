/*
 * An item for the unsubscribed-forum grid, inflated from a layout whose text view gets the
 * unselected subscription style once inflation finishes; bindEntity then shows an entity's name.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.model.entity.ForumItemEntity;

public class ForumUnSubItemView extends LinearLayout {

    /**
     * Set only in onFinishInflate, so an instance must come from inflation, as through
     * inflateItem, before applyStyle, bindEntity or getTextView are used.
     */
    private TextView titleView = null;

    public ForumUnSubItemView(Context context) {
        this(context, null);
    }

    public ForumUnSubItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumUnSubItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout's root must be this class or the cast fails; with no parent passed, the caller
     * attaches the view.
     */
    public static ForumUnSubItemView inflateItem(Context context) {
        return (ForumUnSubItemView) LayoutInflater.from(context).inflate(R.layout.forum_unsub_item, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.text1);
        applyStyle();
    }

    public void applyStyle() {
        titleView.setBackground(getResources().getDrawable(R.drawable.forum_selector_subed_button));
        titleView.setTextColor(getResources().getColor(R.color.iflow_sub_unselected_text));
    }

    public void bindEntity(ForumItemEntity e) {
        titleView.setText(e.getName());
    }

    public TextView getTextView() {
        return titleView;
    }
}
