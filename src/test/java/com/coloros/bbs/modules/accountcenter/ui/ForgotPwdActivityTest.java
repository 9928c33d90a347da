/*
 * Reaches ForgotPwdActivity from the login screen and walks its three steps. An unknown contact
 * only produces a toast. A known one makes the server add a message to its outbox and reveals step
 * 2. A code one off from the sent one is refused, while the sent code reveals step 3. Saving a
 * matching new password closes the screen and starts LoginActivity, where the new password must
 * log member2 in with uid 2.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.InitApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPwdActivityTest extends AccountScreens {

	@Test
	public void resetsThePasswordWithTheCodeSentAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_forgot_pwd).performClick();
		ForgotPwdActivity forgot = opened(login, ForgotPwdActivity.class);

		type(forgot, R.id.forgot_email_mobile, "nobody@mail.example");
		forgot.findViewById(R.id.forgot_step1_next).performClick();
		waitFor(() -> "No account uses this phone or e-mail".equals(ShadowToast.getTextOfLatestToast()));
		type(forgot, R.id.forgot_email_mobile, "member2@mail.example");
		forgot.findViewById(R.id.forgot_step1_next).performClick();
		waitFor(() -> forgot.findViewById(R.id.forgot_pwd_step2).getVisibility() == View.VISIBLE);
		// The last outbox entry must be addressed to the contact just typed.
		assertTrue(server.store.outbox.get(server.store.outbox.size() - 1).startsWith("to member2@mail.example:"));

		String code = lastCode();
		// Example: a sent code of 0421 parses to 421, and adding one gives 422, typed as 0422;
		// 9999 wraps through % 10000 to 0000. %04d keeps four digits with leading zeros, so the
		// typed code always differs from the sent one.
		type(forgot, R.id.forgot_checkcode, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		forgot.findViewById(R.id.forgot_step2_next).performClick();
		waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		type(forgot, R.id.forgot_checkcode, code);
		forgot.findViewById(R.id.forgot_step2_next).performClick();
		waitFor(() -> forgot.findViewById(R.id.forgot_pwd_step3).getVisibility() == View.VISIBLE);

		type(forgot, R.id.forgot_new_pwd, "fresh22");
		type(forgot, R.id.forgot_new_pwd_agin, "fresh22");
		forgot.findViewById(R.id.forgot_save_newpwd).performClick();
		waitFor(forgot::isFinishing);

		// Reads the start recorded on forgot, the screen that has just finished.
		Intent next = shadowOf(forgot).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		logIn(next, "member2", "fresh22");
		assertTrue(InitApplication.isLogged());
		assertEquals("2", PreferencesDB.getInstance(forgot).getValue("member_uid"));
	}
}
