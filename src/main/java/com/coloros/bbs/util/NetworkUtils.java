package com.coloros.bbs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state under the names of the screens built on RequestManager; NetworkUtil does the work.
 */
public class NetworkUtils {

	public static boolean isConnected(Context context) {
		return NetworkUtil.isOnline(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isOnline(context);
	}

	public static boolean isWifi(Context context) {
		return NetworkUtil.isWifi(context);
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = NetworkUtil.getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
