/*
 * Sends the upgrade SDK's text requests by POST and reads the reply into an UpgradeResponse. Each
 * call opens its own connection through MyHttpClient, writes the UTF-8 body, then reads the status
 * and, only for 200, the body. Any exception yields null, and finally disconnects the connection.
 */
package com.oppo.upgrade.util.http;

import android.content.Context;

import com.oppo.upgrade.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class UpgradeHttpClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private Context mContext;

	public UpgradeHttpClient(Context context) {
		mContext = context;
	}

	/**
	 * Posts body as UTF-8. Returns null when the request fails; otherwise the status code and,
	 * for status 200, the reply text.
	 */
	public UpgradeResponse httpPost(String url, String body) {
		HttpURLConnection con = null;
		try {
			con = MyHttpClient.getUrlConnecttion(mContext, url);
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream os = con.getOutputStream();
			// body must not be null.
			os.write(body.getBytes("UTF-8"));
			os.close();

			UpgradeResponse response = new UpgradeResponse();
			// getResponseCode sends the request and waits for the reply's status.
			response.statusCode = con.getResponseCode();
			// For any other status, content stays as the new response had it, so callers check
			// statusCode before using content.
			if (response.statusCode == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				is.close();
				response.content = bos.toString("UTF-8");
			}
			LogUtil.debugMsg("httpPost " + url + " status:" + response.statusCode);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
