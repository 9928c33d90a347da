/*
 * Stand-in for a download record of the phone's downloads SDK (com.android.providers.downloads.f),
 * which no registry serves: one download as the stand-in manager (com.oppo.c.a.a_2) keeps it and hands
 * it to its listeners. X is 1 for a record that the downloads list shows, J the status (1 pending,
 * 2 running, 4 paused, 8 successful, 16 failed, as Android's DownloadManager), E the id, R the reason
 * of a pause (2 waiting for the network, 4 paused by the user) or of a failure (the HTTP status),
 * H the title and O the file; url, current and total (bytes) are the stand-in's own.
 */
package com.android.providers.downloads;

public class f {
	public int X = 1;
	public int J;
	public long E;
	public long R;
	public String H;
	public String O;
	public String url;
	public long current;
	public long total = -1;

	public f copy() {
		f c = new f();
		c.X = X;
		c.J = J;
		c.E = E;
		c.R = R;
		c.H = H;
		c.O = O;
		c.url = url;
		c.current = current;
		c.total = total;
		return c;
	}

	@Override
	public String toString() {
		return "{id=" + E + ", status=" + J + ", reason=" + R + ", " + H + ", " + current + "/" + total + "}";
	}
}
