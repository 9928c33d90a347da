/* Stand-in for the credit SDK's constants (outside SDK): the code under which it asks the account SDK for the account. */
package com.oppo.uccreditlib.utils;

public class Constants {
	public static String APP_CODE = "credit";
}
