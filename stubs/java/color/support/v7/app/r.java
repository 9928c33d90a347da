/*
 * Stand-in for the full-window dialog with an action bar of the vendor's color.support.v7 library
 * (obfuscated name kept), which no registry serves. A platform Dialog whose theme has an action bar;
 * its up arrow cancels the dialog.
 */
package color.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;

public class r extends Dialog {

	public r(Context context, int theme) {
		super(context, theme);
	}

	/** The dialog's action bar (a platform one: it exists once the dialog is shown). */
	public a_2 getSupportActionBar() {
		return getActionBar() == null ? null : new a_2(getActionBar());
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			cancel();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
