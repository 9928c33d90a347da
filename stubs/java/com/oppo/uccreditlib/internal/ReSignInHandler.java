/* Stand-in for the credit SDK's handler of a new account sign-in (outside SDK): with the new token (msg.obj) it asks for the sign info again. */
package com.oppo.uccreditlib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReSignInHandler extends Handler {
	private final CreditSignMainActivity activity;

	ReSignInHandler(CreditSignMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			activity.requestSignInfo();
		}
	}
}
