/*
 * Stand-in for the bottom tab menu of the vendor's com.calvofen.support library, which is not in
 * the tree: a row of tabs built from a menu resource (through the platform's PopupMenu and
 * MenuInflater), each tab a com.calvofen.support.d.c item.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calvofen.support.d.c;

import java.util.ArrayList;
import java.util.List;

public class ColorSplitMenuView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(MenuItem item);
	}

	/** Told which tab was selected by a tap. */
	public interface TabSelectedCallback {
		void onTabSelected(int position);
	}

	private final List<c> items = new ArrayList<c>();
	private OnItemClickListener itemClickListener;
	private TabSelectedCallback tabSelectedCallback;
	private boolean forcePerformItemClick;
	private int selectedPosition = -1;

	public ColorSplitMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Builds the tabs from a menu resource. */
	public void update(int menuId) {
		Menu menu = new PopupMenu(getContext(), this).getMenu();
		new android.view.MenuInflater(getContext()).inflate(menuId, menu);
		update(menu);
	}

	/** Builds the tabs from a menu; null removes them. */
	public void update(Menu menu) {
		removeAllViews();
		items.clear();
		if (menu == null) {
			return;
		}
		for (int i = 0; i < menu.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			final c item = new c(menu.getItem(i), tab);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onTabClick(item, position);
				}
			});
			items.add(item);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (selectedPosition >= 0 && selectedPosition < items.size()) {
			setItemSelected(selectedPosition, true);
		}
	}

	private void onTabClick(c item, int position) {
		if (!item.isEnabled() || (position == selectedPosition && !forcePerformItemClick)) {
			return;
		}
		if (item.isCheckable()) {
			if (selectedPosition >= 0 && selectedPosition < items.size()) {
				setItemSelected(selectedPosition, false);
			}
			setTabSelectedPosition(position);
			setItemSelected(position, true);
			if (tabSelectedCallback != null) {
				tabSelectedCallback.onTabSelected(position);
			}
		}
		if (itemClickListener != null) {
			itemClickListener.onItemClick(item);
		}
	}

	/** With true a tap on the selected tab is reported again. */
	public void setForcePerformItemClick(boolean force) {
		forcePerformItemClick = force;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setTabSelectedCallback(TabSelectedCallback callback) {
		tabSelectedCallback = callback;
	}

	public List getMenuItems() {
		return items;
	}

	/** 1 while the menu is rebuilt, 0 otherwise: these tabs are rebuilt the same way in both. */
	public void setMenuUpdateMode(int mode) {
	}

	public void setTabSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setItemSelected(int position, boolean selected) {
		if (position >= 0 && position < items.size()) {
			items.get(position).setChecked(selected);
		}
	}
}
