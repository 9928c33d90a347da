/*
 * Stand-in for the log of the phone's downloads SDK (com.oppo.c.a.a.e), which no registry serves:
 * a is whether debug lines are wanted; the lines go to Android's log.
 */
package com.oppo.c.a.a;

import android.util.Log;

public class e {
	public static boolean a = Log.isLoggable("Downloads", Log.DEBUG);

	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void b(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.w(tag, msg);
	}
}
