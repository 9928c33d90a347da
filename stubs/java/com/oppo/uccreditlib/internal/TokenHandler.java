/* Stand-in for the credit SDK's token handler (outside SDK): signs in with the token that the account SDK hands over (msg.obj). */
package com.oppo.uccreditlib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TokenHandler extends Handler {
	private final CreditSignMainActivity activity;

	TokenHandler(CreditSignMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			activity.signWithToken((String) msg.obj);
		}
	}
}
