/* Stand-in for the credit SDK's error texts (outside SDK): the server's message, or a text with the code when it sent none. */
package com.oppo.uccreditlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.uccreditlib.R;

public class ErrorUtils {

	public static String getErrorMessage(Context context, int code, String msg) {
		return TextUtils.isEmpty(msg) ? context.getString(R.string.credit_error_code, code) : msg;
	}
}
