/*
 * Stand-in for the alert dialog of the vendor's color.support.v7 library (obfuscated name kept),
 * which no registry serves. The platform's android.app.AlertDialog does the work; the builder is
 * the nested class a_2. It is a Dialog, as callers hand it on as one: show, isShowing, dismiss and
 * cancel go to the AlertDialog inside.
 */
package color.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class i extends android.app.Dialog {
	private final AlertDialog dialog;

	i(AlertDialog dialog) {
		super(dialog.getContext());
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public android.widget.Button getButton(int which) {
		return dialog.getButton(which);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void cancel() {
		dialog.cancel();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/** The builder. */
	public static class a_2 {
		private final AlertDialog.Builder builder;

		public a_2(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		/** Dialog type of the vendor library (bottom sheet and so on); the platform has one look. */
		public a_2 d(int type) {
			return this;
		}

		/** Message. */
		public a_2 a(int messageId) {
			builder.setMessage(messageId);
			return this;
		}

		/** Title. */
		public a_2 a(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		/** Content view. */
		public a_2 a(android.view.View view) {
			builder.setView(view);
			return this;
		}

		/** Cancelable. */
		public a_2 a(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		/** Key listener. */
		public a_2 a(DialogInterface.OnKeyListener listener) {
			builder.setOnKeyListener(listener);
			return this;
		}

		/** Positive button. */
		public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/** Negative button. */
		public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/** Positive button. */
		public a_2 a(int textId, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(textId, listener);
			return this;
		}

		/** Negative button. */
		public a_2 b(int textId, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(textId, listener);
			return this;
		}

		/** List items from an array resource. */
		public a_2 a(int itemsId, DialogInterface.OnClickListener listener, Object unused) {
			builder.setItems(itemsId, listener);
			return this;
		}

		/** List items. */
		public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener, Object unused) {
			builder.setItems(items, listener);
			return this;
		}

		/** Creates the dialog. */
		public i a() {
			return new i(builder.create());
		}
	}
}
