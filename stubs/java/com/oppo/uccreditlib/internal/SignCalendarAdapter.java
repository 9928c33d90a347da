/* Stand-in for the credit SDK's calendar adapter (outside SDK): one cell a DayItem; signed days on green, today in bold. */
package com.oppo.uccreditlib.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oppo.uccreditlib.R;

import java.util.List;

class SignCalendarAdapter extends BaseAdapter {
	private final Context context;
	private List<CreditSignMainActivity.DayItem> items;
	private final int curDay;

	SignCalendarAdapter(CreditSignMainActivity activity, List<CreditSignMainActivity.DayItem> items, int curDay) {
		this.context = activity;
		this.items = items;
		this.curDay = curDay;
	}

	/** The rebuilt days, whose signed marks already hold the signed days. */
	void updateData(List<CreditSignMainActivity.DayItem> items, List<Integer> signedDays) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CreditSignMainActivity.DayItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.credit_calendar_cell_height)));
		}
		CreditSignMainActivity.DayItem item = getItem(position);
		cell.setText(item.getText());
		boolean signed = item.getSigned() == 1;
		cell.setSelected(signed);
		cell.setBackgroundColor(signed ? context.getResources().getColor(R.color.usercenter_green_text_color) : 0);
		cell.setTextColor(signed ? context.getResources().getColor(R.color.usercenter_white_text_color) : 0xFF333333);
		cell.setTypeface(null, String.valueOf(curDay).equals(item.getText()) ? Typeface.BOLD : Typeface.NORMAL);
		return cell;
	}
}
