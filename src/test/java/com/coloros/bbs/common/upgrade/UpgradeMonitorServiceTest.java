/*
 * Drives UpgradeMonitorService with commands passed in the extra.cmd extra, while the ForumServer
 * offers an APK with version code 2. Command 10 checks for an upgrade and posts notification
 * 20060, whose tap intent carries command 12 and the app folder. Command 12 leads to a start of
 * UpgradeDownloadService. Robolectric only records service starts, so the test builds that service
 * itself from the recorded intent. After the listener reports state 5, the same notification's tap
 * intent is run again and must start an activity viewing the downloaded file.
 */
package com.coloros.bbs.common.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.oppo.upgrade.service.UpgradeDownloadService;
import com.oppo.upgrade.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UpgradeMonitorServiceTest extends ForumTestCase {
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void forgetEarlierUpgrades() {
		// Clears stored upgrade preferences and deletes the download file, so a file left on disk
		// by an earlier test cannot satisfy this one.
		PrefUtil.clear(app);
		new File(com.oppo.upgrade.util.Util.getDownloadPath(app)).delete();
	}

	/** Runs a command as the system runs the service that it starts. */
	private static void run(Intent command) {
		// create() then startCommand(0, 1) follows the system's order of onCreate and
		// onStartCommand, with flags 0 and start id 1. Each call builds a new service instance.
		Robolectric.buildService(UpgradeMonitorService.class, command).create().startCommand(0, 1);
	}

	private Notification notice() {
		// Null until the service posts under this id, which is what the waitFor calls poll for.
		return shadowOf(notifications).getNotification(20060);
	}

	private static String text(Notification n, String key) {
		// String.valueOf turns a missing extra into the text "null" instead of throwing, so a
		// wrong key shows up as a failed comparison.
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Test
	public void theCheckCommandOffersTheNewVersionInANotification() throws Exception {
		// The 1024 zero bytes form the APK body; only the version name 2.0 appears in the
		// notification text.
		server.store.addApk(2, "2.0", "", new byte[1024]);
		run(new Intent(app, UpgradeMonitorService.class).putExtra("extra.cmd", 10));
		waitFor(() -> notice() != null);
		assertEquals(app.getString(R.string.upgrade_notify_upgrade_label), text(notice(), Notification.EXTRA_TITLE));
		assertEquals("Version: 2.0", text(notice(), Notification.EXTRA_TEXT));
		// a tap asks the service to download it into the app's folder
		Intent download = shadowOf(notice().contentIntent).getSavedIntent();
		assertEquals(12, download.getIntExtra("extra.cmd", 0));
		assertEquals(AppConstants.APP_DIR, download.getStringExtra("extra.file"));
	}

	@Test
	public void theDownloadCommandDownloadsReportsProgressAndItsNotificationInstalls() throws Exception {
		byte[] apk = new byte[300 * 1024];
		// The fixed seed 2 makes the 300 KiB body repeatable. Random content lets the byte
		// comparison at the end catch a truncated or reordered download.
		new Random(2).nextBytes(apk);
		server.store.addApk(2, "2.0", "", apk);
		List<Integer> states = new ArrayList<>();
		UpgradeMonitorService.setProgressListener((state, percent, url, file, verCode, patch) -> states.add(state));
		run(new Intent(app, UpgradeMonitorService.class).putExtra("extra.cmd", 12).putExtra("extra.file", AppConstants.APP_DIR));
		// Waits until the next recorded service start is UpgradeDownloadService before it is
		// consumed below.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null
				&& UpgradeDownloadService.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName()));
		Robolectric.buildService(UpgradeDownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		// Waits for the listener to report state 5; the notification text must then be
		// download_success.
		waitFor(() -> states.contains(5));
		assertEquals(app.getString(R.string.download_success), text(notice(), Notification.EXTRA_TEXT));

		// The tap intent of the finished download goes back through the monitor service, which
		// must start the install activity.
		run(shadowOf(notice().contentIntent).getSavedIntent());
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Runs any tasks still queued on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
