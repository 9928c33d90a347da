/*
 * Stand-in for the alert dialog (and its builder) of the vendor's color.support.v7 library, which
 * no registry serves. The platform's android.app.AlertDialog does the work.
 */
package color.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final AlertDialog dialog;

		public Builder(Context context) {
			dialog = new AlertDialog(context);
		}

		/** Dialog type of the vendor library; the platform has one look. */
		public Builder setDialogType(int type) {
			return this;
		}

		public Builder setTitle(int titleId) {
			dialog.setTitle(titleId);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public AlertDialog create() {
			return dialog;
		}
	}
}
