/*
 * Downloads one URL on a background thread into AppConstants.SAVE_DIR and reports progress through
 * a status-bar notification and Toasts. start launches a worker that runs downloadFile. The worker
 * never touches the UI itself; it posts message codes (-1 error, 0 started, 1 progress, 2 done) to
 * a Handler on the main looper, which reads the shared fields filename, fileSize and
 * downLoadFileSize. A static list of notification ids, guarded by the class lock, stops two
 * instances from downloading the same URL at the same time. Message 0 must arrive before 1 or 2,
 * because its notificationInit call creates the notification objects they update.
 */
package com.coloros.bbs.common.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 文件下载器，会弹出通知栏提示下载进度，成功或者失败均有用户提示
 */
public class DownloadManager {

	//	下载URL
	private String url;

	private String TAG = "DownloadManager";
	/**
	 * Optional Referer header, sent only when non-empty; downloadFile reads it on the worker
	 * thread, so it must be set before start.
	 */
	private String referer;
	//	上下文对象
	private Context context;

	//	filename为从链接或响应头中获取的文件名
	private String filename;

	//	fileSize为从服务器获取的文件大小
	private long fileSize;

	//	downLoadFileSize为已下载的文件大小
	private long downLoadFileSize;

	//	在主线程更新下载状态的handler
	private Handler handler;

	//	下载通知的builder
	private Notification.Builder builder;

	//	下载通知
	private Notification mNotification;

	//	通知服务
	private NotificationManager mNotificationManager = null;

	//	通知id
	private int notifiyId = 0;

	//	正在下载的任务列表，用于防止文件重复下载
	private static List<Integer> downloadList;

	/**
	 * Time in ms of the last progress message; it is reset to 0 before the copy, so the first
	 * chunk always posts progress.
	 */
	private long time;

	/**
	 * Stores the referer on this instance only; call it before start.
	 */
	public void setStaticReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * Sets up state only and does no network work: the id and dedupe key come from the URL, the
	 * shared list is created on first use, the save directory is created if absent, and the UI
	 * handler is built.
	 */
	public DownloadManager(Context currentContext, String currentUrl) {
		url = currentUrl;
		context = currentContext;
		// Example: a URL whose hashCode is -42 gets id 42; URLs with equal absolute hashes share
		// one id and count as the same download.
		notifiyId = Math.abs(currentUrl.hashCode());
		filename = "";

		if (downloadList == null) {
			downloadList = new ArrayList<Integer>();
		}
		if (!new File(AppConstants.SAVE_DIR).exists()) {
			new File(AppConstants.SAVE_DIR).mkdirs();
		}

		// Bound to the main looper so Toasts and notifications are issued on the UI thread
		// whichever thread sends the message.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String text = "";
				switch (msg.what) {
					case -1://下载错误（通知用户）
						text = msg.getData().getString("error");
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
						break;
					case 0://开始下载（通知用户）
						// Creates mNotification or builder, depending on API level; cases 1 and 2
						// reuse that object, so they depend on this message having run first.
						notificationInit();
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
							mNotification.contentView.setTextViewText(R.id.content_view_title, filename);
							mNotification.contentView.setTextViewText(R.id.content_view_text1, "0%");
							mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) downLoadFileSize, false);
							mNotificationManager.notify(notifiyId, mNotification);
						} else {
							builder.setContentTitle(filename);
							builder.setContentText("下载进度:" + 0 + "%");
							mNotificationManager.notify(notifiyId, builder.build());
						}
						Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
						break;
					case 1://更新下载进度（通知用户）
						text = "正在下载...";
						try {
							// This guard avoids a divide by zero. downloadFile already returns before
							// any message when the size is unknown.
							if (fileSize > 0) {
								// Integer division truncates, e.g. 512000 of 2048000 bytes gives
								// 25.
								long percent = downLoadFileSize * 100 / fileSize;
								text = "下载进度:" + percent + "%";
							}
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
								mNotification.contentView.setTextViewText(R.id.content_view_text1, text);
								mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) downLoadFileSize, false);
								mNotificationManager.notify(notifiyId, mNotification);
							} else {
								builder.setContentTitle(filename);
								builder.setContentText(text);
								mNotificationManager.notify(notifiyId, builder.build());
							}
						} catch (Exception err) {
							Log.e(TAG, err.getMessage());
							err.printStackTrace();
						}
						break;
					case 2://下载完成（通知用户）
						try {
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
								mNotification.contentView.setTextViewText(R.id.content_view_text1, "100%");
								mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) downLoadFileSize, false);
								mNotificationManager.notify(notifiyId, mNotification);
							} else {
								builder.setContentTitle(filename);
								builder.setContentText("下载进度:" + 100 + "%");
								mNotificationManager.notify(notifiyId, builder.build());
							}
						} catch (Exception err) {
							Log.e(TAG, err.getMessage());
							err.printStackTrace();
						}
						Toast.makeText(context, filename + "下载完成！", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		};

	}

	//	执行下载逻辑（线程）
	public void start() {
		new Thread() {
			@Override
			public void run() {
				// downloadFile hands its Toasts to the main-looper handler, so this thread needs no
				// Looper and ends after the download.
				try {
					downloadFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	//	真正执行文件下载的逻辑
	private void downloadFile() throws IOException {
		// This first check returns before any connection is opened; the lock is released during
		// the network work, so the check is repeated before the id is added.
		synchronized (DownloadManager.class) {
			if (downloadList.contains(notifiyId)) {
				sendError("该文件正在下载中...");
				return;
			}
		}
		URL myURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		if (referer != null && !referer.isEmpty()) {
			conn.addRequestProperty("Referer", referer);
		}
		// Asks for an uncompressed body so Content-Length describes the bytes actually read and
		// the percentage matches.
		conn.addRequestProperty("Accept-Encoding", "identity");
		conn.setInstanceFollowRedirects(true);//自动处理了3XX的重定向
		conn.connect();
		// getContentLength gives -1 when the header is missing; in that case the method returns
		// before message 0, so no notification is created.
		fileSize = conn.getContentLength();
		if (fileSize <= 0) {
			Log.i(TAG, url);
			conn.disconnect();
			sendError("无法获知文件大小");
			return;
		}
		InputStream is = null;
		try {
			is = conn.getInputStream();
			if (is == null) {
				conn.disconnect();
				sendError("文件流无法读取");
				return;
			}
		} catch (Exception err) {
			err.printStackTrace();
			conn.disconnect();
			sendError("文件流无法读取");
			return;
		}
		conn.getResponseCode();
		// The name comes first from the final URL after redirects, then from the requested URL if
		// that is empty, and a Content-Disposition header overrides both.
		filename = StringUtil.getFileName(conn.getURL().getFile());

		if (filename == null || filename.isEmpty()) {
			filename = StringUtil.getFileName(url);
		}
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition != null) {
			if (disposition.toLowerCase().lastIndexOf("filename=") != -1) {
				// Example: attachment; filename="a.apk" yields "a.apk" after skipping the 9
				// characters of filename=, then the quotes are stripped to give a.apk.
				filename = disposition.substring(disposition.toLowerCase().lastIndexOf("filename=") + 9);
				filename = filename.replace("\"", "");
				filename = filename.replace("'", "");
			}
		}
		// Strips any directory part so the file is written directly inside SAVE_DIR.
		filename = baseName(filename);
		// Check and add happen under one lock, so only one instance can register a given id; a
		// later instance gets the in-progress error.
		synchronized (DownloadManager.class) {
			if (downloadList.contains(notifiyId)) {
				is.close();
				conn.disconnect();
				sendError("该文件正在下载中...");
				return;
			}
			downloadList.add(notifiyId);
		}
		FileOutputStream fos = null;
		boolean failed = false;
		try {
			// The name is appended with no separator, so SAVE_DIR is expected to end with one.
			fos = new FileOutputStream(AppConstants.SAVE_DIR + filename);
			byte[] buf = new byte[1024];
			int numread;
			downLoadFileSize = 0;
			time = 0;
			// Sent before the first read so the notification exists before any progress update.
			sendMsg(0);
			while ((numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				DownloadState.progress(notifiyId, filename, downLoadFileSize, fileSize);
				// Throttles progress messages to at most one every 2.5 seconds;
				// DownloadState.progress is still called for each chunk.
				if (System.currentTimeMillis() - time > 2500) {
					time = System.currentTimeMillis();
					sendMsg(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// This runs even when the copy loop threw, because that exception is caught above; only a
		// finished copy is reported as complete.
		if (failed) {
			sendError("下载失败");
			DownloadState.downloading.remove(notifiyId);
		} else {
			sendMsg(2);
			DownloadState.finish(context, notifiyId);
		}
		// The id is removed after either outcome so the same URL can be downloaded again; the
		// Integer cast selects List.remove(Object) rather than remove(int index).
		synchronized (DownloadManager.class) {
			if (downloadList != null) {
				if (downloadList.contains(notifiyId)) {
					downloadList.remove((Integer) notifiyId);
				}
			}
		}
	}

	//	只保留文件名中最后一个路径分隔符之后的部分
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return idx >= 0 ? name.substring(idx + 1) : name;
	}

	//	发送标志，通知hander更新状态
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	//	发送错误提示，由handler在主线程弹出
	private void sendError(String error) {
		Message msg = new Message();
		msg.what = -1;
		msg.getData().putString("error", error);
		handler.sendMessage(msg);
	}

	private String getUrl(String url) throws Exception {
		URL myURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		if (referer != null && !referer.isEmpty()) {
			conn.addRequestProperty("Referer", referer);
		}
		conn.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
		conn.connect();
		int status = conn.getResponseCode();
		Log.i(TAG, String.valueOf(status));
		if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM) {
			String newUrl = conn.getHeaderField("location");
			if (conn != null) {
				conn.disconnect();

			}
			url = getUrl(newUrl);
		}
		return url;
	}

	//	初始化下载通知
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notificationInit() {
		mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(context, context.getClass());
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
			mNotification = new Notification();
			// icon
			mNotification.icon = R.drawable.to_download_icon;
			// tickerText
			mNotification.tickerText = "开始下载";
			mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification_download);
			mNotification.contentIntent = pIntent;
		} else {
			//4.4以上使用Notification.Builder
			builder = new Notification.Builder(context);
			Intent intent = new Intent(context, context.getClass());
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
			builder.setContentIntent(pIntent);
			builder.setSmallIcon(R.drawable.to_download_icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.to_download_icon));
			// Keeps the notification in place after the user taps it.
			builder.setAutoCancel(false);
			builder.setTicker("开始下载");
			builder.setContentTitle("正在下载");
			builder.setContentText("准备下载");
			mNotification = builder.build();
		}
	}
}
