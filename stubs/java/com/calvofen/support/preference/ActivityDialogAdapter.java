/*
 * Stand-in for a helper of the vendor theme library (com.calvofen.support.preference, not in the tree): the
 * entries of ColorActivityDialogPreference's dialog, with the preference's current entry checked.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class ActivityDialogAdapter extends ColorActivityDialogPreference.EntryAdapter {
	private final ColorActivityDialogPreference preference;
	private final ListView listView;

	ActivityDialogAdapter(ColorActivityDialogPreference preference, Context context, int resource, int textViewResourceId,
			CharSequence[] entries, ListView listView) {
		super(context, resource, textViewResourceId, entries);
		this.preference = preference;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (position == preference.selectedIndex && !listView.isItemChecked(position)) {
			listView.setItemChecked(position, true);
		}
		return view;
	}
}
