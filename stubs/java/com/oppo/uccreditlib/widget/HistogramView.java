/*
 * Stand-in for the credit SDK's histogram (outside SDK): one bar a level in its column (by index, four
 * columns), as high as its ratio of the room, its value above it and its label below.
 */
package com.oppo.uccreditlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class HistogramView extends View {
	private static final int COLUMNS = 4;

	private ArrayList<Bar> bars = new ArrayList<Bar>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setBarLists(ArrayList<Bar> bars) {
		this.bars = bars;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float column = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
		float lineHeight = paint.getTextSize() * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - lineHeight;
		float room = bottom - getPaddingTop() - lineHeight;
		for (Bar bar : bars) {
			float left = getPaddingLeft() + column * bar.index;
			float centre = left + column / 2;
			float top = bottom - room * bar.heightRatio;
			paint.setColor(bar.color);
			canvas.drawRect(left + column / 4, top, left + column * 3 / 4, bottom, paint);
			canvas.drawText(bar.value, centre, top - lineHeight / 3, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText(bar.label, centre, bottom + lineHeight * 2 / 3, paint);
		}
	}

	public static class Bar {
		final int index;
		final float heightRatio;
		final int color;
		final String label;
		final String value;

		public Bar(int index, float heightRatio, int color, String label, String value) {
			this.index = index;
			this.heightRatio = heightRatio;
			this.color = color;
			this.label = label;
			this.value = value;
		}
	}
}
