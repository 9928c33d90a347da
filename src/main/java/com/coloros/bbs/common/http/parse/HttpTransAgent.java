/*
 * Each send first puts up a progress dialog on the calling thread. A new thread then opens the
 * connection, writes an optional multipart body, reads the whole answer as UTF-8 text and passes a
 * Response to httpClientCallBack. That method takes the bean class for the msgId from BeanFactory
 * and parses the text into it with fastjson; a parsed answer with a model name is also written to
 * the post-list cache. Success and failure both reach the screen through the main-thread handler,
 * where afterRequest closes the dialog and drops the result if the dialog was cancelled.
 */
package com.coloros.bbs.common.http.parse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.R;
import com.coloros.bbs.common.http.HttpListener;
import com.coloros.bbs.common.http.Response;
import com.coloros.bbs.common.image.util.FileCache;
import com.coloros.bbs.modules.bean.BeanFactory;
import com.coloros.bbs.modules.bean.JavaBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求：后台线程发送请求，把返回的JSON解析成msgId对应的bean，在主线程回调界面。
 * 错误标志：2 无法连接，3 参数错误，4 请求错误，5 用户取消。
 */
public class HttpTransAgent implements HttpListener {
	/**
	 * Milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "----ForumFormBoundary";

	/**
	 * When false, beforeRequest skips the spinner; hasShowProgress tells whether a dialog was
	 * really shown, since showDialog shows none for a finishing activity.
	 */
	public boolean isShowProgress = true;
	public boolean hasShowProgress = false;

	private Context mContext;
	private UICallBackInterface mCallBack;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mProgress;
	private ProgressDialog mUploadProgress;
	/**
	 * Set by cancelling the progress dialog and cleared at the start of each request; afterRequest
	 * reads it to drop the answer.
	 */
	private volatile boolean cancelled = false;

	public HttpTransAgent(Context ctx, UICallBackInterface cb) {
		mContext = ctx;
		mCallBack = cb;
	}

	/**
	 * 发送请求，参数都在url里；modelName不为空时把返回内容写入列表缓存
	 */
	public void sendRequst(String url, int msgId, boolean isPostMethod, String modelName) {
		send(url, msgId, isPostMethod, modelName, null);
	}

	/**
	 * 上传文件：键filePath是要上传的本地文件，其余键作为表单字段
	 */
	public void sendRequstMap(String url, int msgId, Map<String, String> params) {
		send(url, msgId, true, null, params);
	}

	private void send(final String url, final int msgId, final boolean isPostMethod, final String modelName,
			final Map<String, String> multipart) {
		// Runs on the caller's thread before the worker starts, so the spinner and the cleared
		// cancel flag are in place before anything is posted back.
		beforeRequest();
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (isPostMethod) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						if (multipart != null) {
							conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
							writeMultipart(conn.getOutputStream(), multipart);
						}
						// A POST without a multipart map sends an empty body, since its parameters
						// travel in the url.
						conn.getOutputStream().close();
					}
					deliver(conn, msgId, url, modelName);
				} catch (Exception e) {
					// Any failure, such as a bad url, a timeout or an unreadable upload file, ends
					// as flag 2; String.valueOf turns a null message into "null".
					httpClientError(msgId, url, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * Example: {uid: "7", filePath: "/x/a.jpg"} writes a "uid" part, then a "Filedata" part named
	 * a.jpg with the file's bytes, then "------ForumFormBoundary--". Field order follows the map's
	 * iteration order.
	 */
	private static void writeMultipart(OutputStream out, Map<String, String> params) throws Exception {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey().equals("filePath") || entry.getValue() == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		String filePath = params.get("filePath");
		if (filePath != null) {
			File file = new File(filePath);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				FileCache.copyStream(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private void deliver(HttpURLConnection conn, int msgId, String url, String modelName) throws Exception {
		Response response = new Response();
		response.msgId = msgId;
		response.url = url;
		response.modelName = modelName;
		response.resultCode = conn.getResponseCode();
		// Codes from 400 up carry their body on the error stream, which can be null. The body is
		// read either way, but parse rejects every code except 200, so a 404 ends as flag 4.
		InputStream in = response.resultCode < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			FileCache.copyStream(in, body);
			in.close();
		}
		response.data = body.toString("UTF-8");
		httpClientCallBack(response);
	}

	@Override
	public void httpClientCallBack(final Response response) {
		// The bean only supplies its class; no bean for the msgId makes parse report flag 3.
		JavaBean bean = BeanFactory.getInstance().productionBean(response.msgId);
		final JavaBean result = (JavaBean) parse(response, bean == null ? null : bean.getClass());
		// parse has already posted the error, so nothing more is posted for this answer.
		if (result == null) {
			return;
		}
		// Only an answer that parsed is cached, written on this worker thread before the callback
		// is posted.
		if (response.modelName != null) {
			FileCache.saveCachePostList(response.modelName, response.data);
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (afterRequest() && mCallBack != null) {
					mCallBack.RequestCallBack(result, response.msgId, true);
				}
			}
		});
	}

	/**
	 * The answer parsed into type; null after error() has been told why (flag 4 for a failed
	 * request or an unreadable answer, 3 when there is no type).
	 */
	protected Object parse(Response response, Class<?> type) {
		// Any code other than 200 counts as a failed request, even another 2xx.
		if (response.resultCode != HttpURLConnection.HTTP_OK) {
			error(4, mContext.getString(R.string.common_request_error));
			return null;
		}
		if (type == null) {
			error(3, mContext.getString(R.string.common_param_error));
			return null;
		}
		Object result;
		try {
			// Text that is not JSON or does not fit the type either throws or gives null; both end
			// as flag 4.
			result = JSON.parseObject(response.data, type);
		} catch (Exception e) {
			result = null;
		}
		if (result == null) {
			error(4, mContext.getString(R.string.common_request_error));
		}
		return result;
	}

	@Override
	public void httpClientError(int msgId, String url, String error) {
		error(2, mContext.getString(R.string.common_cannot_connect));
	}

	protected void error(final int flag, final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (afterRequest() && mCallBack != null) {
					mCallBack.RequestError(flag, message);
				}
			}
		});
	}

	private void beforeRequest() {
		cancelled = false;
		hasShowProgress = false;
		if (isShowProgress) {
			startprogress(null, ProgressDialog.STYLE_SPINNER);
		}
	}

	/**
	 * 请求结束时关闭进度框；返回false表示用户已取消该请求
	 */
	private boolean afterRequest() {
		closeProgress();
		return !cancelled;
	}

	private ProgressDialog showDialog(String msg, int style) {
		// For a finishing activity no dialog is shown and null is returned. The close methods then
		// do nothing, and hasShowProgress stays false.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(style);
		dialog.setMessage(msg == null ? mContext.getString(R.string.common_loading) : msg);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				// Cancelling reports flag 5 to the screen at once. The answer that arrives later
				// finds cancelled set and is dropped, unless a new request has cleared the flag
				// first.
				cancelled = true;
				if (mCallBack != null) {
					mCallBack.RequestError(5, "");
				}
			}
		});
		dialog.show();
		hasShowProgress = true;
		return dialog;
	}

	public void startprogress(String msg, int style) {
		// Only one general dialog at a time; the upload dialog is kept separately and can show
		// alongside it.
		closeProgress();
		mProgress = showDialog(msg, style);
	}

	public void closeProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	public void startUploadProgress(String msg, int style) {
		closeUploadProgress();
		mUploadProgress = showDialog(msg, style);
	}

	public void closeUploadProgress() {
		if (mUploadProgress != null) {
			mUploadProgress.dismiss();
			mUploadProgress = null;
		}
	}

	public void ShowToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
