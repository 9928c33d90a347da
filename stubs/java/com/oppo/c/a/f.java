/*
 * Stand-in for the listener of the phone's downloads SDK (com.oppo.c.a.f), which no registry serves:
 * the stand-in manager (a_2) calls it on the main thread with the records that were inserted (a),
 * updated (b) and deleted (c).
 */
package com.oppo.c.a;

import java.util.List;

public interface f {
	void a(List<com.android.providers.downloads.f> inserted);

	void b(List<com.android.providers.downloads.f> updated);

	void c(List<com.android.providers.downloads.f> deleted);
}
