/*
 * Walks through changing the password from the settings screen. A wrong old password shows a tip
 * and leaves the member logged in. The right one changes the password, logs the member out, clears
 * the stored auth, and starts MainActivity. Logging in again with the new password then succeeds.
 */
package com.coloros.bbs.modules.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ModifiyPwdActivityTest extends AccountScreens {

	@Test
	public void checksTheOldPasswordAndTheNewOneLogsIn() throws Exception {
		loginAs(server, server.store.memberByName("member3"));
		MainActivity main = startMain();
		TextView name = (TextView) main.findViewById(R.id.menu_login_succes);
		assertEquals("member3", name.getText().toString());
		UserSettingsActivity settings = Robolectric.setupActivity(UserSettingsActivity.class);
		settings.findViewById(R.id.setting_modfiy_pwd).performClick();
		// Clicking the settings entry starts the password screen, which opened builds.
		ModifiyPwdActivity modify = opened(settings, ModifiyPwdActivity.class);

		// The new password is typed the same both times, so only the old-password check can fail.
		type(modify, R.id.modfiy_pwd_old, "secret4");
		type(modify, R.id.modfiy_pwd_new, "brand33");
		type(modify, R.id.modfiy_pwd_renew, "brand33");
		modify.findViewById(R.id.modfiy_pwd_ok_btn).performClick();
		TextView tips = (TextView) modify.findViewById(R.id.modfiy_pwd_tips);
		waitFor(() -> tips.getText().toString().equals("The old password is wrong"));
		assertTrue(InitApplication.isLogged());

		// Only the old password is typed again; the two new-password fields still hold "brand33".
		type(modify, R.id.modfiy_pwd_old, "secret3");
		modify.findViewById(R.id.modfiy_pwd_ok_btn).performClick();
		waitFor(modify::isFinishing);
		assertEquals(modify.getString(R.string.modfiy_success), ShadowToast.getTextOfLatestToast());
		assertFalse(InitApplication.isLogged());
		assertEquals("", PreferencesDB.getInstance(modify).getValue("auth"));
		// Leaving the screen returns to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
		// the main screen (singleTask) comes back with no member in its menu
		assertEquals(View.GONE, name.getVisibility());

		// Logs in through LoginActivity with the new password, which shows the change reached the
		// store.
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "member3", "brand33");
		assertTrue(InitApplication.isLogged());
	}
}
