/*
 * Writes debug messages under the "upgrade" tag, but only while Constants.DEBUG is set.
 */
package com.oppo.upgrade.util;

import android.util.Log;

public class LogUtil {

	public static void debugMsg(String msg){
		try {
			if(Constants.DEBUG){
				Log.d("upgrade", "-->"+msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
