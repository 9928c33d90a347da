/*
 * Stand-in for a helper of the vendor theme library (com.calvofen.support.preference, not in the tree): a tap on
 * an entry of ColorActivityDialogPreference's dialog chooses it and closes the dialog as with its positive button.
 */
package com.calvofen.support.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import color.support.v7.app.r;

class ItemClickListener implements AdapterView.OnItemClickListener {
	private final ColorActivityDialogPreference preference;
	private final r dialog;

	ItemClickListener(ColorActivityDialogPreference preference, ListView listView, r dialog) {
		this.preference = preference;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		preference.selectedIndex = position;
		preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
