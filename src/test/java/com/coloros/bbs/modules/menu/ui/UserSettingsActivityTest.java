/*
 * Exercises UserSettingsActivity. The Wi-Fi picture and ROM toggles and the upload-picture choice
 * are saved in PreferencesDB, and a new instance shows them again. Clearing the cache empties the
 * displayed size and deletes cached files. The upload choice appears after the activity is
 * recreated. Logging out from the menu's settings clears auth, member uid and the unread badges on
 * MainActivity.
 */
package com.coloros.bbs.modules.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class UserSettingsActivityTest extends AccountScreens {
	/**
	 * The preferences singleton for the test application, which the screens under test read and
	 * write.
	 */
	private final PreferencesDB prefs = PreferencesDB.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void eachSettingIsStoredAndReadBack() throws Exception {
		// A 2048-byte file in the app's cache directory makes sure the displayed size is not empty
		// before clearing.
		File picCache = new File(AppConstants.APP_DIR + AppConstants.CACHE_DIR, "pic");
		picCache.getParentFile().mkdirs();
		Files.write(picCache.toPath(), new byte[2048]);
		UserSettingsActivity settings = Robolectric.setupActivity(UserSettingsActivity.class);
		// logged out: no password change, no log out
		assertEquals(View.GONE, settings.findViewById(R.id.setting_exit_account).getVisibility());

		// Both toggles start checked, as the false reads below show, so one click turns each off.
		settings.findViewById(R.id.setting_toggle_wifi).performClick();
		settings.findViewById(R.id.setting_download_wifi).performClick();
		settings.findViewById(R.id.setting_upload_pic).performClick();
		// yesPic is a static view held by PopupWindowManager; it exists once the upload popup has
		// been opened.
		PopupWindowManager.yesPic.performClick();
		assertFalse(prefs.isGetHDPic("setting_wifi"));
		assertFalse(prefs.isDownRom4Wifi("setting_wifi_downrom"));
		assertTrue(prefs.getUploadPicType("upload_pic_type"));

		TextView cacheSize = (TextView) settings.findViewById(R.id.setting_cache_size);
		assertFalse(cacheSize.getText().toString().isEmpty());
		settings.findViewById(R.id.setting_clear_cache).performClick();
		// The size text is cleared in the background, so the test waits for it.
		waitFor(() -> cacheSize.getText().toString().isEmpty());
		assertFalse(picCache.exists());
		settings.finish();

		// A new instance shows only what was saved in the preferences.
		UserSettingsActivity again = Robolectric.setupActivity(UserSettingsActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.setting_toggle_wifi)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.setting_download_wifi)).isChecked());
		assertEquals(again.getString(R.string.setting_upload_yespic),
				((TextView) again.findViewById(R.id.setting_pic_upload_type)).getText().toString());
	}

	@Test
	public void theUploadChoiceShowsOnTheScreenAfterItTurns() {
		ActivityController<UserSettingsActivity> controller = Robolectric.buildActivity(UserSettingsActivity.class).setup();
		controller.get().findViewById(R.id.setting_upload_pic).performClick();
		// Closes the first popup before recreating, so the click on the recreated activity opens a
		// new popup.
		PopupWindowManager.mPicUploadSelWindow.dismiss();
		// recreate destroys and rebuilds the activity, as a configuration change would.
		UserSettingsActivity turned = controller.recreate().get();
		turned.findViewById(R.id.setting_upload_pic).performClick();
		PopupWindowManager.yesPic.performClick();
		assertEquals(turned.getString(R.string.setting_upload_yespic),
				((TextView) turned.findViewById(R.id.setting_pic_upload_type)).getText().toString());
		turned.finish();
	}

	@Test
	public void logOutFromTheMenusSettingsForgetsTheMemberAndTheUnreadCounts() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		// A stored count of unread posts makes the home badge visible, which the next line checks.
		prefs.save("newprompt_post", "2");
		MainActivity main = startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_news_tips).getVisibility());
		main.findViewById(R.id.menu_setting_btn).performClick();
		UserSettingsActivity settings = opened(main, UserSettingsActivity.class);

		settings.findViewById(R.id.setting_exit_account).performClick();
		// Logging out finishes the settings screen straight away.
		assertTrue(settings.isFinishing());
		assertFalse(InitApplication.isLogged());
		assertEquals("", prefs.getValue("auth"));
		assertEquals("", prefs.getValue("member_uid"));
		// MainActivity updates its menu after logout rather than at once, so the test waits for
		// it.
		waitFor(() -> main.findViewById(R.id.menu_login_succes).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.home_news_tips).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu_news_count).getVisibility());
	}
}
