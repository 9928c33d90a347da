/*
 * Row adapter for message lists. Subclasses supply each item's text and raw time. getItemView
 * reuses or inflates the row, fills the subject and the formatted time, then passes the row to
 * bindPosition.
 */
package com.coloros.bbs.modules.main.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListPageFragment whose rows show a text and a time.
 */
public abstract class MessageListFragment extends ListPageFragment {

	public abstract static class MessageListAdapter<T> extends ListPageFragment.ListPageAdapter<T> {
		/**
		 * Each adapter has its own formatter. It prints the milliseconds from
		 * DisplayUtils.toMillis as year-month-day and 24-hour time to the second, in the device's
		 * default zone.
		 */
		private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public MessageListAdapter(Context context, Handler handler) {
			super(context, handler);
		}

		protected abstract String getContent(T item);

		protected abstract String getTime(T item);

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			// ListView hands back a recycled row when it has one, so inflation happens only for
			// new rows. The false argument keeps the new row unattached.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_public_message_item, parent, false);
			}
			T item = items.get(position);
			((TextView) convertView.findViewById(R.id.message_subject)).setText(getContent(item));
			((TextView) convertView.findViewById(R.id.message_time)).setText(dateFormat.format(new Date(DisplayUtils.toMillis(getTime(item)))));
			bindPosition(position, convertView);
			return convertView;
		}
	}
}
