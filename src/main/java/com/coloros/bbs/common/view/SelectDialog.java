/*
 * Builds AlertDialogs whose items and buttons all report to the context itself, cast to
 * DialogInterface.OnClickListener. The context given to the constructor must therefore implement
 * that interface, or each builder method throws ClassCastException. The methods only create
 * dialogs; the caller must show them. pid is stored for callers and not read by these methods.
 */
package com.coloros.bbs.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.coloros.bbs.R;

public class SelectDialog {
	private Context context;
	private Dialog dialog = null;
	private String pid;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public SelectDialog(Context context) {
		this.context = context;
	}

	public Dialog choosePicDialog(int flag) {
		String[] items = { context.getString(R.string.take_camera),
				context.getString(R.string.select_pic) };
		String title;
		// Flag 1 selects the plain select title and any other value the avatar title; the camera
		// and gallery items are the same either way.
		if (flag == 1) {
			title = context.getString(R.string.select);
		} else {
			title = context.getString(R.string.account_modfiy_avatar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, (DialogInterface.OnClickListener)context);
		return builder.create();
	}

	public Dialog SaveTextDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The listener tells save from cancel by which: BUTTON_POSITIVE for save and
		// BUTTON_NEGATIVE for cancel.
		builder.setTitle(context.getString(R.string.post_blog_save_title))
				.setMessage(context.getString(R.string.post_blog_not_save))
				.setPositiveButton(context.getString(R.string.post_blog_save),
						(DialogInterface.OnClickListener) context)
				.setNegativeButton(context.getString(R.string.post_blog_cancel),
						(DialogInterface.OnClickListener) context);
		return builder.create();
	}

    public Dialog cancelDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Here the positive button carries the cancel label and the negative button the ok label,
        // so the listener receives BUTTON_POSITIVE for the cancel choice.
        builder.setTitle(context.getString(R.string.common_cancel_tips))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.common_cancel),
                        (DialogInterface.OnClickListener) context)
                .setNegativeButton(context.getString(R.string.common_ok),
                        (DialogInterface.OnClickListener) context);
        return builder.create();
    }

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public interface OnReplyClickListener {
		void onSaveClickListener(String text, String reply_id);
	}
}
