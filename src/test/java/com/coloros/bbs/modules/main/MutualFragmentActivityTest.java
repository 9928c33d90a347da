/*
 * Checks the host activity that builds the fragment named in the intent's "fragment" extra. The
 * title, back title and other extras set the toolbar and become the fragment's arguments. A hosted
 * fragment that handles keys is asked first and can answer for the activity. The talk test first
 * logs in and creates a message, so the talk screen has a row to show.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toolbar;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.modules.main.ui.PrivateTalkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import forum.stub.ForumStore;

public class MutualFragmentActivityTest extends ForumTestCase {

	@Test
	public void hostsTheTalkThatAMembersPageOpensWithItsTitleAndArguments() throws Exception {
		ForumStore.Member me = server.store.memberByName("member3");
		ForumStore.Member other = server.store.memberByName("member2");
		server.store.addPm(other, me.uid, "See you at the meetup", ForumStore.now());
		loginAs(server, me);
		// the intent as OtherHomePageActivity builds it for a private talk
		Intent talk = new Intent().putExtra("fragment", PrivateTalkFragment.class.getName()).putExtra("title", "member2").putExtra("back_title", "Profile")
				.putExtra("extra_avatar", other.avatar).putExtra("extra_user_id", other.uid);
		// setup() creates the host, which builds and attaches the fragment from the class name, so
		// currentFragment is set when it returns.
		MutualFragmentActivity host = Robolectric.buildActivity(MutualFragmentActivity.class, talk).setup().get();

		assertEquals("member2", host.getTitle().toString());
		// back_title becomes the content description of the toolbar's navigation button.
		assertEquals("Profile", ((Toolbar) host.getToolbar()).getNavigationContentDescription());
		assertTrue(host.currentFragment instanceof PrivateTalkFragment);
		assertEquals(other.uid, host.currentFragment.getArguments().getString("extra_user_id"));
		View screen = host.currentFragment.getView();
		// The message list loads from the server after setup, so the test waits for its text.
		waitFor(() -> texts(screen).contains("See you at the meetup"));
	}

	/** A hosted fragment that takes the "1" key. */
	public static class KeyFragment extends Fragment implements KeyEventHandler {
		public Result handleKeyEvent(int keyCode, KeyEvent event) {
			// Only the 1 key is claimed. RESULT_DEFAULT leaves any other key to the activity's own
			// handling.
			return keyCode == KeyEvent.KEYCODE_1 ? Result.RESULT_TRUE : Result.RESULT_DEFAULT;
		}
	}

	@Test
	public void aFragmentThatHandlesKeysSeesThemFirst() {
		Intent start = new Intent().putExtra("fragment", KeyFragment.class.getName());
		MutualFragmentActivity host = Robolectric.buildActivity(MutualFragmentActivity.class, start).setup().get();
		assertTrue(host.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1)));
		// For the 2 key the fragment answers RESULT_DEFAULT, so the activity's default handling
		// runs and reports the key as not handled.
		assertFalse(host.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2)));
	}
}
