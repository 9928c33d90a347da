/*
 * Runs two downloads through the app's DownloadManager, a small package and then a large ROM, and
 * checks the records screen. While the ROM runs it must appear under Downloading with a
 * percentage. When it ends it must move under Downloaded. The finished package's Open row must
 * start an install intent. DownloadState is shared between the downloader threads and the screen:
 * the downloading map holds running entries, and a preferences file gets one entry per finished
 * download.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.view.DownloadManager;
import com.coloros.bbs.common.view.DownloadState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import forum.stub.ForumStore;

public class DownloadActivityTest extends ForumTestCase {

	@Test
	public void theRecordsShowTheDownloadsOfTheAppsDownloaderRunningThenFinishedWithOpenOnTheApk() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ForumStore.Phone phone = server.store.phones.get(0);
		// The ROM is 16 MiB, so its download lasts long enough to be caught while it is running.
		ForumStore.Rom rom = server.store.addRom(phone, "official", "1.4.0", 16 * 1024 * 1024, ForumStore.now());
		server.store.addApk(2, "2.0", "New version", new byte[32 * 1024]);
		new DownloadManager(app, "http://upgrade.forum.example/upgrade/apk/2.apk").start();
		// One preferences entry means the package download has finished and been recorded, so it
		// is listed as downloaded, not running.
		waitFor(() -> app.getSharedPreferences(DownloadState.PREFS_NAME, 0).getAll().size() == 1);

		new DownloadManager(app, ForumStore.BBS + "/rom/" + rom.id + "/" + rom.fileName(phone)).start();
		// The spin ends when the ROM enters the running map or a second finished record appears.
		// It gives up after 20 s. The assertion under the lock then tells these cases apart.
		long end = System.currentTimeMillis() + 20000;
		while (DownloadState.downloading.isEmpty() && app.getSharedPreferences(DownloadState.PREFS_NAME, 0).getAll().size() == 1
				&& System.currentTimeMillis() < end) {
			Thread.onSpinWait();
		}
		DownloadActivity records;
		// the downloader writes its progress under the map's lock: holding it keeps the ROM running
		synchronized (DownloadState.downloading) {
			assertFalse(DownloadState.downloading.isEmpty());
			records = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup().get();
			List<String> running = texts(records.findViewById(R.id.lst_downloading));
			// The running list shows a header, the file name and then a whole-number percentage
			// such as 37%.
			assertEquals(List.of("Downloading", rom.fileName(phone)), running.subList(0, 2));
			assertTrue(running.get(2).matches("\\d+%"));
			assertEquals(List.of("Downloaded", "2.apk", "Open"), texts(records.findViewById(R.id.lst_download)));
		}
		waitFor(() -> DownloadState.downloading.isEmpty());
		// The download has already ended. This runs the screen's refreshes posted within the next
		// 2.1 s of virtual time, so the lists are rebuilt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.GONE, records.findViewById(R.id.lst_downloading).getVisibility());
		// The finished ROM is added after the package row, and the running list is hidden once
		// nothing is left in it.
		assertEquals(List.of("Downloaded", "2.apk", "Open", rom.fileName(phone)), texts(records.findViewById(R.id.lst_download)));

		withText(records.findViewById(R.id.lst_download), "Open").performClick();
		Intent install = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(AppConstants.SAVE_DIR + "2.apk")), install.getData());
		// Open starts a view intent on the saved file, typed as an Android package so the
		// installer handles it.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
