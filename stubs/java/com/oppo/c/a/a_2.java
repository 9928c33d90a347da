/*
 * Stand-in for the download manager of the phone's downloads SDK (com.oppo.c.a.a_2), which no registry
 * serves. It keeps the download records in a database of the app (Android's SQLite), runs each download
 * that it is given over HTTP (HttpURLConnection, so through the JVM's proxy setting as the app's other
 * downloads go) into the public Download folder, going on from the bytes already written when a paused
 * or failed download is resumed, and reports the inserted, updated and deleted records (copies) to its
 * listeners on the main thread. Records and statuses: see com.android.providers.downloads.f.
 */
package com.oppo.c.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.android.providers.downloads.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
	private static final int INSERTED = 0, UPDATED = 1, DELETED = 2;
	private static a_2 instance;

	private final Context context;
	private final SQLiteDatabase db;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<com.oppo.c.a.f> listeners = new CopyOnWriteArrayList<com.oppo.c.a.f>();
	/** Ids whose download thread is running; pausing or removing takes the id out and the thread stops. */
	private final Set<Long> running = new HashSet<Long>();

	private a_2(Context context) {
		this.context = context;
		db = new SQLiteOpenHelper(context, "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
						+ " path TEXT, visible INTEGER, status INTEGER, reason INTEGER, current INTEGER, total INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** The manager of the app's downloads. */
	public static synchronized a_2 a(Context context, String packageName) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new a_2(app);
		}
		return instance;
	}

	public void register(com.oppo.c.a.f listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(com.oppo.c.a.f listener) {
		listeners.remove(listener);
	}

	/** Records the download of the URL into Download/<title> and starts it; returns its id. */
	public synchronized long enqueue(String url, String title) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		File file = new File(dir, title);
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, i + "-" + title);
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			// the download's own write reports the failure
		}
		f r = new f();
		r.url = url;
		r.H = title;
		r.O = file.getAbsolutePath();
		r.J = 1;
		r.E = db.insert("downloads", null, values(r));
		report(INSERTED, Collections.singletonList(r));
		start(r);
		return r.E;
	}

	/** All records, the newest first. */
	public synchronized List<f> query() {
		List<f> records = new ArrayList<f>();
		Cursor c = db.query("downloads", null, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				records.add(record(c));
			}
		} finally {
			c.close();
		}
		return records;
	}

	public synchronized f get(long id) {
		Cursor c = db.query("downloads", null, "_id = ?", new String[] {String.valueOf(id)}, null, null, null);
		try {
			return c.moveToNext() ? record(c) : null;
		} finally {
			c.close();
		}
	}

	/** Pauses the pending and running downloads among the ids (reason 4: by the user). */
	public synchronized void pause(long... ids) {
		List<f> paused = new ArrayList<f>();
		for (long id : ids) {
			f r = get(id);
			if (r != null && (r.J == 1 || r.J == 2)) {
				running.remove(id);
				paused.add(update(r, 4, 4));
			}
		}
		report(UPDATED, paused);
	}

	/** Starts the paused and failed downloads among the ids again, from the bytes already written. */
	public synchronized void resume(long... ids) {
		for (long id : ids) {
			f r = get(id);
			if (r != null && (r.J == 4 || r.J == 16)) {
				report(UPDATED, Collections.singletonList(update(r, 1, 0)));
				start(r);
			}
		}
	}

	/** Stops and forgets the downloads; the file of an unfinished one goes too. */
	public synchronized void remove(long... ids) {
		List<f> removed = new ArrayList<f>();
		for (long id : ids) {
			f r = get(id);
			if (r != null) {
				running.remove(id);
				if (r.J != 8) {
					new File(r.O).delete();
				}
				db.delete("downloads", "_id = ?", new String[] {String.valueOf(id)});
				removed.add(r);
			}
		}
		report(DELETED, removed);
	}

	private void start(final f r) {
		running.add(r.E);
		new Thread("download-" + r.E) {
			@Override
			public void run() {
				download(r);
			}
		}.start();
	}

	private void download(f r) {
		if (!online()) {
			finish(r, 4, 2);
			return;
		}
		File file = new File(r.O);
		r.current = file.length();
		synchronized (this) {
			if (!running.contains(r.E)) {
				return;
			}
			report(UPDATED, Collections.singletonList(update(r, 2, 0)));
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(r.url).openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (r.current > 0) {
				conn.setRequestProperty("Range", "bytes=" + r.current + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				finish(r, 16, code);
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				r.current = 0;
			}
			long length = conn.getContentLengthLong();
			r.total = length < 0 ? -1 : r.current + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, r.current > 0);
			try {
				byte[] buf = new byte[8192];
				long reported = System.currentTimeMillis();
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					r.current += n;
					if (System.currentTimeMillis() - reported > 500) {
						reported = System.currentTimeMillis();
						if (!progress(r)) {
							return;
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			r.total = r.current;
			finish(r, 8, 0);
		} catch (IOException e) {
			finish(r, online() ? 16 : 4, online() ? 1000 : 2);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Saves and reports the bytes written so far; false when the download was paused or removed meanwhile. */
	private synchronized boolean progress(f r) {
		if (!running.contains(r.E)) {
			return false;
		}
		report(UPDATED, Collections.singletonList(update(r, r.J, r.R)));
		return true;
	}

	private synchronized void finish(f r, int status, long reason) {
		if (running.remove(r.E)) {
			report(UPDATED, Collections.singletonList(update(r, status, reason)));
		}
	}

	private f update(f r, int status, long reason) {
		r.J = status;
		r.R = reason;
		db.update("downloads", values(r), "_id = ?", new String[] {String.valueOf(r.E)});
		return r;
	}

	/** Hands copies of the records, as they are now, to the listeners on the main thread. */
	private void report(final int what, List<f> changed) {
		if (changed.isEmpty()) {
			return;
		}
		final List<f> records = copies(changed);
		main.post(new Runnable() {
			@Override
			public void run() {
				for (com.oppo.c.a.f listener : listeners) {
					if (what == INSERTED) {
						listener.a(records);
					} else if (what == UPDATED) {
						listener.b(records);
					} else {
						listener.c(records);
					}
				}
			}
		});
	}

	private static List<f> copies(List<f> records) {
		List<f> copies = new ArrayList<f>();
		for (f r : records) {
			copies.add(r.copy());
		}
		return copies;
	}

	private boolean online() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	private static ContentValues values(f r) {
		ContentValues v = new ContentValues();
		v.put("url", r.url);
		v.put("title", r.H);
		v.put("path", r.O);
		v.put("visible", r.X);
		v.put("status", r.J);
		v.put("reason", r.R);
		v.put("current", r.current);
		v.put("total", r.total);
		return v;
	}

	private static f record(Cursor c) {
		f r = new f();
		r.E = c.getLong(c.getColumnIndexOrThrow("_id"));
		r.url = c.getString(c.getColumnIndexOrThrow("url"));
		r.H = c.getString(c.getColumnIndexOrThrow("title"));
		r.O = c.getString(c.getColumnIndexOrThrow("path"));
		r.X = c.getInt(c.getColumnIndexOrThrow("visible"));
		r.J = c.getInt(c.getColumnIndexOrThrow("status"));
		r.R = c.getLong(c.getColumnIndexOrThrow("reason"));
		r.current = c.getLong(c.getColumnIndexOrThrow("current"));
		r.total = c.getLong(c.getColumnIndexOrThrow("total"));
		return r;
	}
}
