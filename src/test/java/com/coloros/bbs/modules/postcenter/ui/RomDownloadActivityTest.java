/*
 * Checks the ROM download screen. The first stored phone gets this device's Build.MODEL, while the
 * intent names the second phone; the screen must list and download the first phone's packages. Two
 * taps on the download button on mobile data are separated by a tap on the Wi-Fi setting in
 * UserSettingsActivity. The first gives the wait-for-Wi-Fi toast, and the second must finish a
 * download whose bytes match the store's ROM. The development list, its added incremental package
 * and the browser it opens come last.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import com.coloros.bbs.modules.main.BrowserActivity;
import com.coloros.bbs.modules.menu.ui.UserSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import forum.stub.ForumStore;

public class RomDownloadActivityTest extends ForumTestCase {

	@Test
	public void theRomScreenShowsThisPhonesPackagesAndDownloadsOffWifiOnlyWhenTheSettingAllows() throws Exception {
		ForumStore.Phone phone = server.store.phones.get(0);
		// Matching the device's model is what ties this phone's packages to the screen.
		phone.model = Build.MODEL;
		MobileInfoBean tapped = new MobileInfoBean();
		tapped.setId(server.store.phones.get(1).id);
		Context app = RuntimeEnvironment.getApplication();
		RomDownloadActivity rom = Robolectric.buildActivity(RomDownloadActivity.class,
				new Intent(app, RomDownloadActivity.class).putExtra("model_flag", tapped)).setup().get();
		View screen = rom.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("Version: 1.2.0"));
		assertTrue(texts(screen).containsAll(List.of("Phone A1", "Size: 96 KB")));

		// on mobile data, with the setting as it comes, a ROM waits for Wi-Fi
		screen.findViewById(R.id.rom_download_btn).performClick();
		assertEquals(app.getString(R.string.rom_wifi_download_rom), ShadowToast.getTextOfLatestToast());
		// Flips the Wi-Fi-only download setting through the settings screen itself, so the next
		// tap downloads on mobile data.
		Robolectric.setupActivity(UserSettingsActivity.class).findViewById(R.id.setting_download_wifi).performClick();
		screen.findViewById(R.id.rom_download_btn).performClick();
		assertEquals(app.getString(R.string.rom_wifi_tips), ShadowToast.getTextOfLatestToast());
		ForumStore.Rom official = phone.roms.get(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Progress is shown in notifications; the download is done once one's text ends with
		// "100%".
		waitFor(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("100%")));
		// The file is saved under SAVE_DIR with the name the store gives this ROM for this phone.
		assertArrayEquals(official.data, Files.readAllBytes(new File(AppConstants.SAVE_DIR + official.fileName(phone)).toPath()));

		screen.findViewById(R.id.rom_develop_btn).performClick();
		waitFor(() -> texts(screen).containsAll(List.of("Version: 1.3.0 beta2", "Version: 1.3.0 beta1", "Size: 80 KB")));
		screen.findViewById(R.id.rom_add_list_btn).performClick();
		waitFor(() -> texts(screen).contains("Version: 1.3.0 beta1 to beta2"));
		// The incremental package is not downloaded in place; its row hands a URL to
		// BrowserActivity.
		WritingPages.row(screen, "Version: 1.3.0 beta1 to beta2").findViewById(R.id.rom_download).performClick();
		Intent browser = shadowOf(rom).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		// Index 3 is the increment from beta1 to beta2; its URL is built from its id and file
		// name.
		ForumStore.Rom increment = phone.roms.get(3);
		assertEquals(ForumStore.BBS + "/rom/" + increment.id + "/" + increment.fileName(phone), browser.getStringExtra("url"));
	}
}
