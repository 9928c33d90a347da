/*
 * Web activity whose page is document/sign_simple.html under UrlConfig's base URL.
 */
package com.oppo.uccreditlib.internal;

import com.oppo.uccreditlib.net.UrlConfig;

public class CreditRuleActivity extends BaseWebActivity {

	@Override
	protected void initUrl() {
		url = UrlConfig.getBaseUrl() + "document/sign_simple.html";
	}

}
