/*
 * Tests the download list screen with a downloads manager obtained for the app's package, which
 * fetches attachments from the test forum store. file uploads text to the store and returns its
 * attachment address, and network switches between Wi-Fi, mobile data and none. open starts the
 * screen and waits for its groups; shown reads the screen's texts and tap clicks a row by its
 * title. The tests cover the two groups, continuing on mobile data after a dialog, deleting, a
 * failed download and updates that come while the list is laid out.
 */
package com.coloros.bbs.modules.main.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.ApkAssets;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.coloros.bbs.ForumTestCase;
import com.oppo.c.a.a_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import forum.stub.ForumStore;

/** The download list, on the downloads SDK's stand-in, which downloads from the forum stand-in's store. */
public class DownloadListActivityTest extends ForumTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final a_2 downloads = a_2.a(app, app.getPackageName());

	@Test
	public void theListShowsTheDownloadsInTwoGroupsAsTheyRunAndOpensAFinishedFile() throws Exception {
		network(null);
		// With no network the ROM cannot be fetched, so it stays in progress, shown as waiting for
		// the network.
		long rom = downloads.enqueue(file("rom.zip", 100000), "rom.zip");
		waitFor(() -> downloads.get(rom).J == 4);
		DownloadListActivity screen = open();
		assertEquals(List.of("In progress (1)", "rom.zip", "Waiting for the network", "Finished (0)"), shown(screen));

		// Back on Wi-Fi, a new download finishes, while the ROM waits until it is tapped.
		network(ConnectivityManager.TYPE_WIFI);
		downloads.enqueue(file("notes.txt", "Release notes"), "notes.txt");
		waitFor(() -> shown(screen).contains("Finished (1)"));
		// "13 B" is the size of "Release notes", 13 bytes.
		assertEquals(List.of("In progress (1)", "rom.zip", "Waiting for the network", "Finished (1)", "notes.txt", "13 B"), shown(screen));
		// Tapping the waiting row continues it over Wi-Fi.
		tap(screen, "rom.zip");
		waitFor(() -> shown(screen).contains("Finished (2)"));
		// Finished files are listed with their sizes; 100000 bytes shows as "100 kB".
		assertEquals(List.of("In progress (0)", "Finished (2)", "rom.zip", "100 kB", "notes.txt", "13 B"), shown(screen));

		File notes = new File(downloads.query().get(0).O);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain");
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "text.viewer";
		viewer.activityInfo.name = "text.viewer.View";
		// A resolver for text/plain lets the tap's ACTION_VIEW intent be started.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
		tap(screen, "notes.txt");
		Intent opened = shadowOf(app).getNextStartedActivity();
		// filterEquals compares action, data and type, so extras do not count.
		assertTrue(opened.filterEquals(view));
		assertEquals("Release notes", new String(java.nio.file.Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void continuingADownloadNeedsTheNetworkAndOnMobileDataTheUsersConsent() throws Exception {
		// Adds the vendor resources before the screen opens, so its dialog can use them.
		vendorFramework();
		network(null);
		long rom = downloads.enqueue(file("rom.zip", 100000), "rom.zip");
		waitFor(() -> downloads.get(rom).J == 4);
		DownloadListActivity screen = open();
		tap(screen, "rom.zip");
		// Without a network the tap only shows a toast.
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

		network(ConnectivityManager.TYPE_MOBILE);
		tap(screen, "rom.zip");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are on mobile data. Continue the download over it?", shadowOf(warning).getMessage().toString());
		assertEquals(Color.parseColor("#FF2E9E5B"), warning.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
		// The download's state is unchanged until the user agrees.
		assertEquals(4, downloads.get(rom).J);
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shown(screen).contains("Finished (1)"));
		assertEquals(100000, new File(downloads.get(rom).O).length());
	}

	@Test
	public void aDownloadIsDeletedAfterTheChoiceInTheDeleteDialogAndAllInProgressFromTheGroupDialog() throws Exception {
		long notes = finishedNotesAndWaitingRom()[0];
		File notesFile = new File(downloads.get(notes).O);
		DownloadListActivity screen = open();

		ExpandableListView list = screen.getListView();
		View row = (View) withText(list, "notes.txt").getParent();
		// Calls the long-click listener directly, with the row's position in the list.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		waitFor(() -> withText(list, "Delete") != null);
		withText(list, "Delete").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> shown(screen).contains("Finished (0)"));
		// The notes file is removed from disk, not only from the list.
		assertFalse(notesFile.exists());

		// Tapping the group header opens the group dialog; its third item and then the first item
		// of the next dialog remove every download in progress.
		list.performItemClick(withText(list, "In progress (1)"), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// With nothing left the screen shows only "No downloads".
		waitFor(() -> shown(screen).equals(List.of("No downloads")));
		assertTrue(downloads.query().isEmpty());
	}

	@Test
	public void aDownloadThatFailsShowsSoInTheListAndInANotification() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		DownloadListActivity screen = open();
		assertEquals(List.of("No downloads"), shown(screen));
		// The store holds no such attachment, so this download fails.
		downloads.enqueue(ForumStore.BBS + "/data/attachment/999", "missing.zip");
		waitFor(() -> shown(screen).contains("Failed, tap to try again"));
		assertEquals(List.of("In progress (1)", "missing.zip", "Failed, tap to try again", "Finished (0)"), shown(screen));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// One notification, for the failed download.
		assertEquals(1, shown.size());
		assertEquals("missing.zip", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Download failed", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aDownloadThatFinishesOrIsDeletedWhileTheListIsLaidOutMovesToItsGroup() throws Exception {
		long[] ids = finishedNotesAndWaitingRom();
		DownloadListActivity screen = open();

		// the manager's reports, each followed by a layout pass before the list's queued redraw
		com.android.providers.downloads.f finished = downloads.get(ids[1]);
		finished.J = 8;
		// A total of 100000 bytes makes the finished row show "100 kB".
		finished.total = 100000;
		screen.b(List.of(finished));
		layOut(screen.getListView());
		waitFor(() -> shown(screen).contains("Finished (2)"));
		assertEquals(List.of("In progress (0)", "Finished (2)", "rom.zip", "100 kB", "notes.txt", "13 B"), shown(screen));
		screen.c(List.of(downloads.get(ids[0])));
		layOut(screen.getListView());
		waitFor(() -> shown(screen).contains("Finished (1)"));
		assertEquals(List.of("In progress (0)", "Finished (1)", "rom.zip", "100 kB"), shown(screen));
	}

	/** A layout pass of the list in a parent that wraps it: it asks the adapter for every row. */
	private static void layOut(View list) {
		// Measures 480 wide and at most 800 tall, then lays the list out at its measured height.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
	}

	/** Notes downloaded over Wi-Fi, then a ROM waiting for the network: their ids. */
	private long[] finishedNotesAndWaitingRom() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		long notes = downloads.enqueue(file("notes.txt", "Release notes"), "notes.txt");
		waitFor(() -> downloads.get(notes).J == 8);
		network(null);
		long rom = downloads.enqueue(file("rom.zip", 100000), "rom.zip");
		waitFor(() -> downloads.get(rom).J == 4);
		return new long[] {notes, rom};
	}

	/** The screen as the system starts it, once it shows the downloads that it loaded. */
	private DownloadListActivity open() throws Exception {
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class,
				new Intent(app, DownloadListActivity.class)).setup().get();
		// downloadGroups is set once the screen has loaded the downloads.
		waitFor(() -> list.downloadGroups != null);
		return list;
	}

	/** The texts of the screen's content: the list, or the text that there are no downloads. */
	private static List<String> shown(DownloadListActivity screen) {
		// The content view holds either the list or the "No downloads" text, so shown covers both
		// states.
		return texts(screen.findViewById(android.R.id.content));
	}

	/** Taps the row of the download with this title. */
	private static void tap(DownloadListActivity screen, String title) {
		ExpandableListView list = screen.getListView();
		// The title's parent is the row view that the list knows a position for.
		View row = (View) withText(list, title).getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** A file that the stand-in's store holds: its address. */
	private String file(String name, String text) {
		// Uploaded as member "1" with type "file"; the address joins the BBS base with the
		// upload's aid.
		ForumStore.Upload u = server.store.addUpload(server.store.members.get("1"), name, "file", text.getBytes(StandardCharsets.UTF_8));
		return ForumStore.BBS + "/data/attachment/" + u.aid;
	}

	private String file(String name, int size) {
		// "x" repeated size times is exactly size bytes in UTF-8.
		return file(name, "x".repeat(size));
	}

	/** Connected by Wi-Fi or mobile data, or (null) not at all. */
	private void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected NetworkInfo of the given type, or null for no network.
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The phone's vendor framework resources (stubs/vendor-res), built with aapt2 and given to the app as the phone does. */
	private void vendorFramework() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("vendor-res").toFile();
		run("aapt2", "compile", "--dir", "stubs/vendor-res/res", "-o", dir + "/res.zip");
		// Links the compiled resources into an APK with the given package id and stable ids, so
		// the app's references to vendor resources resolve.
		run("aapt2", "link", "-o", dir + "/vendor.apk", "--manifest", "stubs/vendor-res/AndroidManifest.xml", "--package-id", "0x0c",
				"--allow-reserved-package-id", "--stable-ids", "stubs/vendor-res/ids.txt", dir + "/res.zip");
		ApkAssets[] apks = app.getAssets().getApkAssets();
		ApkAssets[] withVendor = Arrays.copyOf(apks, apks.length + 1);
		// Loaded as a system APK and appended to the app's existing asset APKs.
		withVendor[apks.length] = ApkAssets.loadFromPath(dir + "/vendor.apk", ApkAssets.PROPERTY_SYSTEM);
		app.getAssets().setApkAssets(withVendor, true);
	}

	private static void run(String... command) throws Exception {
		// inheritIO shows the tool's output; any exit code other than 0 fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}
}
