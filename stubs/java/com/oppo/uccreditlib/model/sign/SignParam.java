/* Stand-in for the credit SDK's sign-in request parameters (outside SDK): the same fields as the sign-info request. */
package com.oppo.uccreditlib.model.sign;

import android.content.Context;

import com.oppo.uccreditlib.model.signinfo.SignInfoParam;

public class SignParam extends SignInfoParam {

	public SignParam(Context context, String token) {
		super(context, token);
	}
}
