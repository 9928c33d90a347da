/*
 * The first test runs, in order, an empty password, a wrong one and the right one through the
 * menu's login screen. The empty password fails before any request is sent; the wrong one clears
 * the field and stores nothing. The right one stores auth, saltkey, formhash, uid, name and
 * password, then updates the menu. The second test seeds a saved account and today's sign date,
 * and expects startup alone to log member2 in. The third test checks that one third-party button
 * ends in its failure toast without storing a token or logging in.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import forum.stub.ForumStore;

public class LoginActivityTest extends AccountScreens {
	/**
	 * Uses the same application instance as the app, so values the screens save are read back
	 * here.
	 */
	private final PreferencesDB prefs = PreferencesDB.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void logsInFromTheMenuAndTheHomeScreenShowsTheMember() throws Exception {
		MainActivity main = startMain();
		assertEquals(View.GONE, main.findViewById(R.id.home_user_icon).getVisibility());
		main.findViewById(R.id.menu_user_logo).performClick();
		LoginActivity login = opened(main, LoginActivity.class);

		type(login, R.id.username, "member1");
		login.findViewById(R.id.loginBtn).performClick();
		// The toast is already shown when performClick returns, before any request; the log check
		// below confirms nothing was sent.
		assertEquals(login.getString(R.string.login_not_null), ShadowToast.getTextOfLatestToast());
		assertTrue(server.log.stream().noneMatch(r -> r.contains("module=login")));

		type(login, R.id.password, "secret2");
		login.findViewById(R.id.loginBtn).performClick();
		// secret2 is not member1's password, so the server's error answer arrives as this toast.
		waitFor(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		assertFalse(InitApplication.isLogged());
		// An unset key reads back as an empty string, since setup cleared the preferences.
		assertEquals("", prefs.getValue("auth"));

		type(login, R.id.password, "secret1");
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(login::isFinishing);
		String auth = prefs.getValue("auth");
		// The store's sessions map leads the saved auth token back to uid 1, so the token came
		// from this login.
		assertEquals("1", server.store.sessions.get(auth));
		assertEquals(server.store.saltkeys.get(auth), prefs.getValue("saltkey"));
		assertEquals(ForumStore.formhash(auth), prefs.getValue("formhash"));
		assertEquals("1", prefs.getValue("member_uid"));
		assertEquals("member1", prefs.getValue("member_username"));
		assertEquals("secret1", prefs.getValue("password"));
		assertTrue(InitApplication.isLogged());
		TextView name = (TextView) main.findViewById(R.id.menu_login_succes);
		// The menu label changes asynchronously after the login screen finishes, hence the wait.
		waitFor(() -> name.getVisibility() == View.VISIBLE);
		assertEquals("member1", name.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_user_icon).getVisibility());
	}

	@Test
	public void theNextStartLogsInWithTheStoredAccountAndKnowsTodaysSignIn() throws Exception {
		// what an earlier login kept; member2 has signed in today already
		prefs.save("username", "member2@mail.example");
		prefs.save("password", "secret2");
		// Today's date in yyyy-MM-dd form in the JVM's default time zone, matching the test's own
		// clock.
		server.store.memberByName("member2").lastSign = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		MainActivity main = startMain();
		// No tap happens: starting the main screen alone must log in, which shows up as uid 2 in
		// the preferences.
		waitFor(() -> "2".equals(prefs.getValue("member_uid")));
		assertEquals("2", server.store.sessions.get(prefs.getValue("auth")));
		assertTrue(InitApplication.isLogged());
		assertEquals("member2", ((TextView) main.findViewById(R.id.menu_login_succes)).getText().toString());
		// Because the member signed in today, the sign-in entry is hidden and its icon is shown.
		assertEquals(View.GONE, main.findViewById(R.id.menu_sigin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_sigin_icon).getVisibility());
	}

	@Test
	public void theSinaButtonEndsInItsFailedToast() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_for_sina).performClick();
		// The failure toast is shown synchronously, and no access_token is written to that
		// button's preferences file.
		assertEquals(login.getString(R.string.weibosdk_demo_toast_auth_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("", login.getSharedPreferences("sina_oauth", Context.MODE_PRIVATE).getString("access_token", ""));
		assertFalse(InitApplication.isLogged());
	}
}
