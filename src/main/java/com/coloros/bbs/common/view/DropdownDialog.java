/*
 * Shows a full-screen, dimmed PopupWindow holding a single-choice list of strings below an anchor
 * view. setData builds the adapter, and showAsDropDown opens the popup and slides the list down
 * into place. A tap on a row stores its position in selectedPos, which the adapter reads to show
 * the indicator, and then passes the click to the caller's listener. Releasing a touch below the
 * list's measured height closes the popup.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coloros.bbs.R;

public class DropdownDialog {

	private PopupWindow	pop;
	private Context		context;
	private ListView	listview;
	private DropdownAdapter	adapter;
	/**
	 * Installed on the list itself; it records the selection before delegating to
	 * itemClickListener, which the caller supplies and may leave null.
	 */
	private OnItemClickListener	listener;
	private OnItemClickListener itemClickListener;

	/**
	 * Starts at 0, so the first row shows the indicator before any tap.
	 */
	private int selectedPos;

	public DropdownDialog(Context context) {
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.drop_down_dialog_content, null);
		listview = (ListView)view.findViewById(R.id.list);
		listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPos = position;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, position, id);
				}
			}

		};
		listview.setOnItemClickListener(listener);
		pop = new PopupWindow(context);
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.FILL_PARENT);
		pop.setAnimationStyle(R.style.dropdownDialogAnim);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Semi-transparent black fills the full-screen popup, dimming everything outside the list.
		pop.setBackgroundDrawable(new ColorDrawable(0xAA000000));
		pop.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						// 点击列表下方区域时关闭弹窗
						int v_y = (int) event.getY();
						// The y position is in popup coordinates, so any release below the list's
						// bottom edge counts as a tap on the backdrop.
						if (v_y > listview.getMeasuredHeight()) {
							pop.dismiss();
						}
						break;
				}
				// Returning false lets the event carry on to the popup's normal handling, so row
				// clicks and outside touches still work.
				return false;
			}
		});
		pop.setContentView(view);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	public void setData(String datas[]) {
		adapter = new DropdownAdapter(context, datas);
		listview.setAdapter(adapter);
	}

	public void showAsDropDown(View anchor) {
		pop.showAsDropDown(anchor);
		// Moves the list vertically from minus its own height to 0 over 300 ms; fillAfter keeps it
		// at the end position.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		listview.startAnimation(ta);
	}

	public boolean isShowing() {
		return pop.isShowing();
	}

	public void dismiss() {
		pop.dismiss();
	}

	private class DropdownAdapter extends BaseAdapter {
		private String[]	status;
		private LayoutInflater inflater;

		public DropdownAdapter(Context context, String[] datas) {
			this.inflater = LayoutInflater.from(context);
			this.status = datas;
		}

		@Override
		public int getCount() {
			// Null data gives an empty list instead of an exception.
			return (status == null) ? 0 : status.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so click handlers must rely on the
			// position argument.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			String statusName = status[position];
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.view_module_filter_child_item, null);
				holder.name	= (TextView)convertView.findViewById(R.id.child_name);
				holder.icon	= (ImageView)convertView.findViewById(R.id.child_indicator);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.name.setText(statusName);
			// Both branches are needed because recycled rows keep the previous visibility;
			// INVISIBLE keeps the icon's space so row layout stays the same.
			if(position == selectedPos){
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder{
			private TextView	name;
			private ImageView	icon;
		}
	}
}
