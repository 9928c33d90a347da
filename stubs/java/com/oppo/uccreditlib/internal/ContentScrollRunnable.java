/* Stand-in for the credit SDK's scroll helper of the sign screen (outside SDK): shows the content from its top. */
package com.oppo.uccreditlib.internal;

class ContentScrollRunnable implements Runnable {
	private final CreditSignMainActivity activity;

	ContentScrollRunnable(CreditSignMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.contentScroll.scrollTo(0, 0);
	}
}
