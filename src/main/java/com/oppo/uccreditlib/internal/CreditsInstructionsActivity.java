/*
 * Web activity whose page is document/credits_simple.html under UrlConfig's base URL; setting up
 * the URL also reports event 53304 through CreditManager.
 */
package com.oppo.uccreditlib.internal;

import com.oppo.uccreditlib.CreditManager;
import com.oppo.uccreditlib.net.UrlConfig;

public class CreditsInstructionsActivity extends BaseWebActivity {

	@Override
	protected void initUrl() {
		url = UrlConfig.getBaseUrl() + "document/credits_simple.html";

		CreditManager.getInstance().onEvent("53304",
				getContext());
	}

}
