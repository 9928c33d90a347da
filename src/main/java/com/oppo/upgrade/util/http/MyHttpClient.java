/*
 * Opens a connection for the URL and casts it to HttpURLConnection, so the URL must use http or
 * https.
 */
package com.oppo.upgrade.util.http;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpClient {

	public static HttpURLConnection getUrlConnecttion(Context context, String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
