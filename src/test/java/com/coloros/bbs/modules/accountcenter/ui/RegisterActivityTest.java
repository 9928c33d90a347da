/*
 * Registers an account through RegisterActivity's three steps. Step 1 opens and closes the
 * agreement, ticks its box, and is refused for a contact already registered; a phone number is
 * then accepted. Step 2 is refused once with a wrong code and passes with the sent one. In step 3,
 * a cancelled gallery pick comes before a real one with a JPEG under TEMP_FILE, followed by the
 * name and passwords. Saving must create member newbie with that mobile and password hash and log
 * it in. It must also start MainActivity and store an avatar upload with the picture's bytes.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import forum.stub.ForumStore;

public class RegisterActivityTest extends AccountScreens {

	@Test
	public void registersANewAccountWithTheCodeSentAndItsAvatar() throws Exception {
		// The main screen is started first and its menu label is kept, so the end of the test can
		// check that this same view was updated.
		MainActivity main = startMain();
		View name = main.findViewById(R.id.menu_login_succes);
		assertEquals(View.GONE, name.getVisibility());
		// Built directly rather than from a tap on the main screen.
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		reg.findViewById(R.id.reg_show_agreenment).performClick();
		// opened builds the agreement screen from the start recorded on reg; only its close button
		// is pressed.
		opened(reg, RegAgreenment.class)
				.findViewById(R.id.regagreement_close).performClick();
		((CheckBox) reg.findViewById(R.id.reg_red_check)).setChecked(true);

		type(reg, R.id.reg_check_type, "member1@mail.example");
		reg.findViewById(R.id.reg_step1_next).performClick();
		waitFor(() -> "This phone or e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the screen must stay on step 1.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.reg_step1_layout).getVisibility());

		type(reg, R.id.reg_check_type, "13800000000");
		reg.findViewById(R.id.reg_step1_next).performClick();
		waitFor(() -> reg.findViewById(R.id.reg_step2_layout).getVisibility() == View.VISIBLE);
		String code = lastCode();
		// Same off-by-one code as in the forgot-password test, including the wrap from 9999 to
		// 0000.
		type(reg, R.id.reg_checkcode, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		reg.findViewById(R.id.reg_step2_next).performClick();
		waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.reg_checkcode, code);
		reg.findViewById(R.id.reg_step2_next).performClick();
		waitFor(() -> reg.findViewById(R.id.reg_step3_layout).getVisibility() == View.VISIBLE);

		// a gallery left without a choice changes nothing
		reg.findViewById(R.id.reg_user_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A cancelled result with no data; the pick is then repeated, so the avatar dialog must
		// still open afterwards.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		// an avatar from the gallery
		reg.findViewById(R.id.reg_user_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(AppConstants.TEMP_FILE, "temp.jpg");
		writePicture(picture);
		byte[] sent = Files.readAllBytes(picture.toPath());
		// The picture is already in place when RESULT_OK arrives, so the screen can pick it up as
		// the chosen avatar.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

		type(reg, R.id.reg_username, "newbie");
		type(reg, R.id.reg_pwd, "abc123");
		type(reg, R.id.reg_re_pwd, "abc123");
		reg.findViewById(R.id.reg_step3_save).performClick();
		waitFor(reg::isFinishing);

		ForumStore.Member m = server.store.memberByName("newbie");
		assertEquals("13800000000", m.mobile);
		// The store keeps the MD5 hex of the password, computed here with the same ForumStore.md5.
		assertEquals(ForumStore.md5("abc123"), m.passwordMd5);
		PreferencesDB prefs = PreferencesDB.getInstance(reg);
		// The saved uid and the session behind the saved auth token must both be the new member's.
		assertEquals(m.uid, prefs.getValue("member_uid"));
		assertEquals(m.uid, server.store.sessions.get(prefs.getValue("auth")));
		assertTrue(InitApplication.isLogged());
		// Consumes the start of MainActivity recorded on reg, the screen that has finished.
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// the main screen (singleTask) comes back with the new member in its menu
		assertEquals(View.VISIBLE, name.getVisibility());
		// name is the view captured before registering, so this checks that the very instance from
		// the first startMain now shows the new name.
		assertEquals("newbie", ((TextView) name).getText().toString());
		// Takes the first upload of type avatar for the new uid; orElse(null) turns a missing
		// upload into a failure of assertNotNull.
		ForumStore.Upload avatar = server.store.uploads.values().stream()
				.filter(u -> u.uid.equals(m.uid) && u.type.equals("avatar")).findFirst().orElse(null);
		assertNotNull(avatar);
		assertTrue(java.util.Arrays.equals(sent, avatar.data));
		// The temporary picture must be deleted after the upload.
		assertFalse(picture.exists());
	}
}
