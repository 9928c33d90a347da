/*
 * Draws red count badges over the items of the superclass menu view. setNumber records a count for
 * an item position in numbers and invalidates; onDraw, after the normal menu drawing, asks getRect
 * for each stored position's bounds and draws a badge at its top and right edges. Entries whose
 * position is at or beyond the current item count are dropped during drawing.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.calvofen.support.widget.ColorSupportMenuView;
import com.coloros.bbs.R;
import com.coloros.bbs.util.Logger;

/**
 * 可在菜单项上显示数字角标的 ColorSupportMenuView
 */
public class PointSupportMenuView extends ColorSupportMenuView {
    private static final String TAG = "PointSupportMenuView";
    private TextPaint textPaint = null;
    private Paint bgPaint;
    //下面几个类是用于定位和计算闪点的显示位置的
    private Rect rect;
    private int textColor;
    private int bgColor;
    private int textSize;
    private int pointRadius;
    /**
     * How far the badge's left edge sits to the left of the item's right edge.
     */
    private int pointOffset;
    private int maxRectWidth;
    private int minRectWidth;
    private SparseArray<Integer> numbers;//position和number的对应关系.

    public PointSupportMenuView(Context context) {
        super(context);
        initPaints();
    }

    public PointSupportMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PointSupportMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        numbers = new SparseArray<>();
        rect = new Rect();
        bgColor = mContext.getResources().getColor(R.color.color_hint_red_dot_bg_color);
        textColor = mContext.getResources().getColor(R.color.color_hint_red_dot_text_color);

        textSize = (int) mContext.getResources().getDimension(R.dimen.color_hint_red_dot_text_size);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);


        pointOffset = getResources().getDimensionPixelOffset(R.dimen.M2);
        pointRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.color_split_menu_view_normal_point_radius);
        maxRectWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.color_split_menu_view_max_rect_width);
        minRectWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.color_split_menu_view_min_rect_width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemCount() > 0) {
            for (int i = 0; i < numbers.size(); i++) {
                int key = numbers.keyAt(i);
                if (key >= getItemCount()) {
                    //位置超出菜单项个数时删除
                    numbers.remove(key);
                } else {
                    getRect(key, rect);
                    drawNumber(canvas, rect.top, rect.right, numbers.get(key).intValue());
                }

            }
        }

    }

    /**
     * Positions at or beyond the current item count are not stored; a count of zero is kept but
     * draws nothing, which hides that badge.
     */
    public void setNumber(int pos, int num) {
        Logger.log(TAG, "setNumber mItemCount = " + getItemCount() + ", index = " + pos + ", number = " + num);
        if (getItemCount() > pos) {
            numbers.put(pos, Integer.valueOf(num));
            invalidate();
        }

    }

    /**
     * Badge width follows the count: under 10 it is a circle of diameter 2 * pointRadius, 10 to 99
     * uses minRectWidth, and 100 or more shows 99+ at maxRectWidth. Zero and negative counts draw
     * nothing.
     */
    private void drawNumber(Canvas canvas, int top, int right, int num) {
        if (num <= 0) return;
        String text = String.valueOf(num);
        //小于10，rect是个直径为pointRadius*2的圆
        RectF point = new RectF();
        point.left = right - pointOffset;
        point.top = top;
        point.bottom = point.top + pointRadius * 2;
        if (num < 10) {
            point.right = point.left + pointRadius * 2;
        }
        //个数在 10-99之间,point的控制点改变，色块看起来是一个椭圆形
        if (num >= 10 && num < 100) {
            point.right = point.left + minRectWidth;
        }
        if (num >= 100) {
            text = "99+";
            point.right = point.left + maxRectWidth;
        }
        // A corner radius of pointRadius rounds the ends fully, so the narrowest badge is a circle
        // and wider ones are pill-shaped.
        canvas.drawRoundRect(point, pointRadius, pointRadius, bgPaint);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int textWidth = (int) textPaint.measureText(text);
        // Centers the text: with top 0, bottom 20, ascent -14 and descent 4, the baseline is (0 +
        // 20 + 14 - 4) / 2 = 15.
        int dx = (int) ((point.right - point.left - textWidth) / 2 + point.left);
        int dy = (int) (point.bottom + point.top - fontMetrics.ascent - fontMetrics.descent) / 2;
        canvas.drawText(text, dx, dy, textPaint);
    }
}
