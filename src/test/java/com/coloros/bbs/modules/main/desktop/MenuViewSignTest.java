/*
 * Tests the daily sign-in from the main menu. For a logged-in member the sign button shows; a
 * click calls the server, and on success the button hides, the signed icon shows, the store
 * records today's date and "has_sign" is saved as "1". When the server already has today's sign,
 * the refusal leaves the button and the preference as they were.
 */
package com.coloros.bbs.modules.main.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import forum.stub.ForumStore;

public class MenuViewSignTest extends AccountScreens {

	@Test
	public void signsInForTheDayFromTheMenu() throws Exception {
		ForumStore.Member m = server.store.memberByName("member3");
		loginAs(server, m);
		MainActivity main = startMain();
		View sign = main.findViewById(R.id.menu_sigin);
		assertEquals(View.VISIBLE, sign.getVisibility());

		sign.performClick();
		waitFor(() -> sign.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_sigin_icon).getVisibility());
		// The store keeps the sign date as yyyy-MM-dd for today.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), m.lastSign);
		assertEquals("1", PreferencesDB.getInstance(main).getValue("has_sign"));
	}

	@Test
	public void aSecondSignInTheSameDayIsRefusedAndTheButtonStays() throws Exception {
		// signed in today on another phone: this phone's login data does not know it
		ForumStore.Member m = server.store.memberByName("member1");
		m.lastSign = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		loginAs(server, m);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_sigin).performClick();
		waitFor(() -> server.log.stream().anyMatch(r -> r.contains("module=dsu_sign")));
		// The real-time pause lets the answer arrive before idling runs the main looper's
		// callbacks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_sigin).getVisibility());
		// A refused sign saves nothing under "has_sign".
		assertEquals("", PreferencesDB.getInstance(main).getValue("has_sign"));
	}
}
