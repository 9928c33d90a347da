package com.coloros.bbs.common.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.http.Response;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a screen's requests through HttpTransAgent (parameters in the url, as the main version does;
 * a multipart upload for the file under "filePath"), parses each answer with fastjson into the class
 * that ResponseTypes names for the request id, and hands it to the ErrorCallback on the main
 * thread together with the tag the request was sent with. Each request carries the session
 * (oppo_auth, oppo_saltkey) unless it names it already.
 */
public class RequestManager {
	private final Context context;
	private final ErrorCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RequestCallback listener;

	public RequestManager(Context context, ErrorCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setListener(RequestCallback listener) {
		this.listener = listener;
	}

	public void request(String url, int requestId, Map<String, String> params) {
		send(url, requestId, false, params, null);
	}

	public void sendRequest(String url, int requestId, Map<String, String> params) {
		send(url, requestId, false, params, null);
	}

	public void requestWithParams(String url, int requestId, Map<String, String> params) {
		send(url, requestId, true, params, null);
	}

	/** A GET with its tag; a null third argument goes to request(url, id, params). */
	public void request(String url, int requestId, Object tag) {
		send(url, requestId, false, null, tag);
	}

	public void request(String url, int requestId, String label, Object tag) {
		send(url, requestId, false, null, tag);
	}

	public void get(String url, int requestId, String tag) {
		send(url, requestId, false, null, tag);
	}

	public void post(String url, int requestId, Map<String, String> params) {
		send(url, requestId, true, params, null);
	}

	public void post(String url, int requestId, Map<String, String> params, Object tag) {
		send(url, requestId, true, params, tag);
	}

	public void postWithTag(String url, int requestId, Map<String, String> params, Object tag) {
		send(url, requestId, true, params, tag);
	}

	public void sendPost(String url, int requestId, Map<String, String> params, Object tag) {
		send(url, requestId, true, params, tag);
	}

	/**
	 * Uploads the file under params' "filePath"; the other params go as form fields. group names the
	 * kind of upload.
	 */
	public void upload(String url, int requestId, Map<String, String> params, Object tag, String group) {
		upload(url, requestId, params, tag, group, false);
	}

	public void upload(String url, int requestId, Map<String, String> params, Object tag, Object group,
			boolean showProgress) {
		Call call = new Call(requestId, tag, true);
		call.isShowProgress = showProgress;
		call.sendRequstMap(withSession(url, null), requestId, params);
	}

	/**
	 * The text for an upload's error code (-1 .. -11, as the main version's forms show them), or
	 * null for another code.
	 */
	public String getErrorMessage(String code, Context context) {
		int id;
		try {
			id = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return null;
		}
		switch (id) {
			case -1:
			case -4:
			case -7:
				return context.getString(R.string.upload_pic_tips1);
			case -2:
				return context.getString(R.string.upload_pic_tips2);
			case -3:
				return context.getString(R.string.upload_pic_tips3);
			case -5:
				return context.getString(R.string.upload_pic_tips4);
			case -6:
				return context.getString(R.string.upload_pic_tips5);
			case -8:
				return context.getString(R.string.upload_pic_tips6);
			case -9:
				return context.getString(R.string.upload_pic_tips7);
			case -10:
				return context.getString(R.string.upload_pic_tips8);
			case -11:
				return context.getString(R.string.upload_pic_tips9);
			default:
				return null;
		}
	}

	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private void send(String url, int requestId, boolean post, Map<String, String> params, Object tag) {
		new Call(requestId, tag, false).sendRequst(withSession(url, params), requestId, post, null);
	}

	/**
	 * The url with the params and the session appended as its query; a space in the url goes as
	 * %20, as Android's HTTP stack sends it (a caller may append a build name such as the ROM's).
	 */
	private String withSession(String url, Map<String, String> params) {
		url = url.replace(" ", "%20");
		Map<String, String> query = params == null ? new HashMap<String, String>()
				: new HashMap<String, String>(params);
		PreferencesDB prefs = PreferencesDB.getInstance(context);
		String auth = prefs.getValue(PreferencesDB.AUTH);
		if (!TextUtils.isEmpty(auth) && !url.contains("oppo_auth=") && !query.containsKey("oppo_auth")) {
			query.put("oppo_auth", auth);
			query.put("oppo_saltkey", prefs.getValue(PreferencesDB.SALTKEY));
		}
		if (query.isEmpty()) {
			return url;
		}
		String separator = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
		return url + separator + Utility.encodeUrl(query);
	}

	/**
	 * One request: HttpTransAgent's work, with its answer handed to this manager's callback.
	 */
	private class Call extends HttpTransAgent {
		private final int requestId;
		private final Object tag;
		private final boolean upload;

		Call(int requestId, Object tag, boolean upload) {
			super(context, null);
			this.requestId = requestId;
			this.tag = tag;
			this.upload = upload;
			isShowProgress = false;
		}

		@Override
		public void httpClientCallBack(Response response) {
			closeProgress();
			final BaseResponse result = (BaseResponse) parse(response, ResponseTypes.get(requestId));
			if (result == null) {
				return;
			}
			handler.post(new Runnable() {
				public void run() {
					if (upload && listener != null) {
						listener.onUploadProgress(100, String.valueOf(tag));
					}
					if (callback != null) {
						callback.onRequestSuccess(result, tag, requestId, false);
					}
				}
			});
		}

		@Override
		public void httpClientError(int msgId, String url, String message) {
			closeProgress();
			super.httpClientError(msgId, url, message);
		}

		@Override
		protected void error(final int errorCode, final String message) {
			handler.post(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onRequestError(errorCode, requestId, message, tag);
					}
				}
			});
		}
	}
}
