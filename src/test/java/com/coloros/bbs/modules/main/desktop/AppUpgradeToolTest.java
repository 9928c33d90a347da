/*
 * Tests the app's upgrade check against APK versions seeded in the store: the offer dialog, the
 * download service, the installer intent, a binary patch, continuing a stopped download and an MD5
 * mismatch. forgetEarlierUpgrades clears the SDK's preferences and files before each test. offer
 * finds the newest upgrade dialog by its title, runDownloadService runs the service with the
 * command the SDK started it with, and installer takes the ACTION_VIEW intent that ends a good
 * download. checks counts the check requests in the server log.
 */
package com.coloros.bbs.modules.main.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.main.MainActivity;
import com.oppo.upgrade.service.UpgradeDownloadService;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import forum.stub.ForumStore;

public class AppUpgradeToolTest extends ForumTestCase {
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void forgetEarlierUpgrades() {
		// the SDK's state (a static preferences object) and its files in the app's folder outlive a test
		PrefUtil.clear(app);
		// Only files whose names begin with the package name are deleted; the filter returns null
		// when the folder is missing, which the loop allows for.
		File[] files = new File(AppConstants.APP_DIR).listFiles((dir, name) -> name.startsWith(app.getPackageName()));
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		// 1536 × 1024 bytes is 1.5 × 1024², which the dialog shows as "Size: 1.50M".
		byte[] apk = bytes(2, 1536 * 1024);
		server.store.addApk(2, "2.0", "Faster thread pages", apk);
		MainActivity main = startMain();
		AlertDialog dialog = offer(null);
		assertEquals("Version: 2.0\nSize: 1.50M\nFaster thread pages", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runDownloadService();
		Intent install = installer(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The notification shows the download-success text once the file is saved.
		assertEquals(app.getString(R.string.download_success), text(shadowOf(notifications).getNotification(20060)));
		waitFor(() -> server.store.upgradeStatistics.size() == 1);
		assertTrue(server.store.upgradeStatistics.get(0).endsWith("#\t#" + app.getPackageName() + "#\t#0#\t#1#\t#2"));
	}

	@Test
	public void theCheckSaysNothingIsNewOnlyWhenAskedAndLaterWaitsADay() throws Exception {
		// Only version 1 is in the store, so neither check finds anything newer.
		server.store.addApk(1, "1.0", "", bytes(1, 1024));
		MainActivity main = startMain();
		main.findViewById(R.id.menu_checkupdate_btn).performClick();
		String latest = app.getString(R.string.upgrade_update_already);
		waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
		// the automatic check at the start, answered first, said nothing
		assertEquals(1, shadowOf(main.getApplication()).getShownToasts().stream()
				.filter(t -> latest.equals(ReflectionHelpers.getField(shadowOf(t), "text"))).count());
		// Two checks: the automatic one at start and the one from the menu.
		assertEquals(2, checks());

		server.store.addApk(2, "2.0", "", bytes(2, 1024));
		main.findViewById(R.id.menu_checkupdate_btn).performClick();
		AlertDialog later = offer(null);
		later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing later stores the time of the cancel, which must be past zero.
		assertTrue(PreferencesDB.getInstance(app).getLastCancel() > 0);
		MainActivity again = startMain();
		again.findViewById(R.id.menu_checkupdate_btn).performClick();
		offer(later);
		// within the day the new start did not check; the menu still does
		assertEquals(4, checks());
	}

	@Test
	public void aPatchFromTheInstalledVersionIsDownloadedAndMergedIntoTheNewVersion() throws Exception {
		// The new version is the installed APK plus 4096 random bytes, so the store can serve a
		// patch from version 1 to version 2.
		String installedApk = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).applicationInfo.sourceDir;
		byte[] installed = Files.readAllBytes(new File(installedApk).toPath());
		byte[] newer = Arrays.copyOf(installed, installed.length + 4096);
		System.arraycopy(bytes(2, 4096), 0, newer, installed.length, 4096);
		server.store.addApk(1, "1.0", "", installed);
		server.store.addApk(2, "2.0", "", newer);
		MainActivity main = startMain();
		offer(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runDownloadService();
		Intent install = installer(main);
		assertArrayEquals(newer, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The log proves the patch was fetched and the full APK was not.
		assertTrue(server.log.contains("GET http://upgrade.forum.example/upgrade/patch/1-2.patch"));
		assertFalse(server.log.contains("GET http://upgrade.forum.example/upgrade/apk/2.apk"));
	}

	@Test
	public void aStoppedDownloadGoesOnFromWhereItStoppedAndAFileThatFailsItsMd5IsThrownAway() throws Exception {
		byte[] apk = bytes(2, 256 * 1024);
		ForumStore.Apk two = server.store.addApk(2, "2.0", "", apk);
		MainActivity main = startMain();
		AlertDialog first = offer(null);
		// an earlier run stopped halfway, leaving what UpgradeDownloadTask leaves
		File file = new File(Util.getDownloadPath(app));
		file.getParentFile().mkdirs();
		// Half the bytes on disk, with these preferences, describe a download that stopped midway.
		Files.write(file.toPath(), Arrays.copyOf(apk, apk.length / 2));
		PrefUtil.setDownloadFileSize(app, String.valueOf(apk.length));
		PrefUtil.setDownloadSize(app, String.valueOf(apk.length / 2));
		PrefUtil.setDownloadStatus(app, "1");
		// the server's first bytes now differ: a download that started over would fail its MD5 check
		two.data = apk.clone();
		// Zeroing the first 1000 bytes means only a download that resumes at the midpoint gets
		// back the original file.
		Arrays.fill(two.data, 0, 1000, (byte) 0);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runDownloadService();
		assertArrayEquals(apk, Files.readAllBytes(new File(installer(main).getData().getPath()).toPath()));

		ForumStore.Apk three = server.store.addApk(3, "3.0", "", bytes(3, 1024));
		main.findViewById(R.id.menu_checkupdate_btn).performClick();
		AlertDialog second = offer(first);
		// the server's file changes after the check: the download no longer matches the offered MD5
		three.data = bytes(4, 1024);
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runDownloadService();
		waitFor(() -> shadowOf(notifications).getNotification(20060) != null
				&& app.getString(R.string.upgrade_error_md5).equals(text(shadowOf(notifications).getNotification(20060))));
		// The failed file is deleted and no installer is started.
		assertFalse(new File(Util.getDownloadPath(app)).exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The latest upgrade dialog, once it is another than the given one. */
	private AlertDialog offer(AlertDialog after) throws InterruptedException {
		// Compared by identity, so a dialog the same as after is passed over; null accepts any.
		waitFor(() -> offer() != null && offer() != after);
		return offer();
	}

	private AlertDialog offer() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the most recently shown dialog backwards, so the newest offer wins.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog
					&& app.getString(R.string.upgrade_notify_upgrade_label).equals(shadowOf((AlertDialog) shown.get(i)).getTitle())) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** The installer that the app opens at the end of a download. */
	private static Intent installer(MainActivity main) throws InterruptedException {
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		return install;
	}

	private long checks() {
		return server.log.stream().filter(r -> r.equals("POST http://upgrade.forum.example/upgrade/check")).count();
	}

	/** Runs the download service as the system does with the command that the SDK started it with. */
	private void runDownloadService() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// startCommand(0, 1) delivers the command with no flags and start id 1.
		Robolectric.buildService(UpgradeDownloadService.class, command).create().startCommand(0, 1);
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static byte[] bytes(long seed, int size) {
		byte[] b = new byte[size];
		// A seeded Random gives the same bytes on every run, and different seeds give different
		// contents.
		new Random(seed).nextBytes(b);
		return b;
	}
}
