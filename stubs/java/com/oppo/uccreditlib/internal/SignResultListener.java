/* Stand-in for the credit SDK's result listener of the sign screen (outside SDK); nothing hands it on. */
package com.oppo.uccreditlib.internal;

import com.oppo.uccreditlib.net.ResultListener;

class SignResultListener implements ResultListener {

	SignResultListener(CreditSignMainActivity activity) {
	}
}
