/*
 * Stand-in for the credit SDK's CreditManager (com.oppo.uccreditlib, an outside SDK that no registry
 * serves): posts a request's JSON to the credit server's URL on a worker thread and hands the answer
 * to the callback on the main thread. Statistics events are recorded nowhere.
 */
package com.oppo.uccreditlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oppo.uccreditlib.net.RequestCallback;
import com.oppo.uccreditlib.net.RequestInfo;
import com.oppo.uccreditlib.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CreditManager {
	private static final CreditManager INSTANCE = new CreditManager();

	public static CreditManager getInstance() {
		return INSTANCE;
	}

	public void onEvent(String eventId, Context context) {
		LogUtils.log("event " + eventId);
	}

	public void request(Context context, final String url, final String json, final RequestCallback callback,
			final RequestInfo info) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = post(url, json);
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				final String answer = body;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (answer != null) {
							callback.onSuccess(info, answer);
						} else {
							callback.onFailure(info, -1, message);
						}
					}
				});
			}
		}.start();
	}

	/** The text of the answer; an HTTP status other than 200 is an error. */
	private static String post(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (json != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
