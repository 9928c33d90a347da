/*
 * Drives the page of another member, started with that member's uid as "post_authorid". The main
 * test seeds a follow, twenty threads and a message, loads two pages of the member's threads and
 * opens one. It then clicks the bottom button while logged out, confirms the dialog, logs in and
 * hands the login result back, which makes the page follow; a second click starts the private
 * talk. A second test checks that the button is hidden on one's own page.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.ui.PrivateTalkFragment;
import com.coloros.bbs.modules.postcenter.ui.PostDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import forum.stub.ForumStore;

public class OtherHomePageActivityTest extends AccountScreens {

	private static OtherHomePageActivity page(ForumStore.Member m) {
		// setup() takes the activity through its start-up callbacks, so its loading has begun when
		// it is returned.
		return Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("post_authorid", m.uid)).setup().get();
	}

	@Test
	public void aMembersPageShowsTheMemberAndThreadsAndFollowsThenTalks() throws Exception {
		ForumStore.Member me = server.store.memberByName("member3");
		ForumStore.Member other = server.store.memberByName("member2");
		// member4 following member2 makes member2's follower count read "1" before member3
		// follows.
		server.store.follows.add(new String[] {server.store.memberByName("member4").uid, other.uid});
		for (int i = 1; i <= 20; i++) {
			// With these 20 threads member2 has 26: 20 on the first page and 6 on the second.
			// Dated earlier, they leave "Topic 1" at the top.
			server.store.addThread("2", "Old topic " + i, "Text", other, ForumStore.now() - 90000 - i);
		}
		server.store.addPm(other, me.uid, "Hello from member2", ForumStore.now() - 60);
		OtherHomePageActivity page = page(other);
		View screen = page.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("member2") && page.listAdapter.getItems().size() == 20);
		page.onPullUpToRefresh(page.refreshListView); // the second page
		waitFor(() -> page.listAdapter.getItems().size() == 26);
		assertEquals("Topic 1", page.listAdapter.getItems().get(0).getSubject());
		ListView threads = page.refreshListView.getRefreshableView();
		// The first thread sits right after the header rows, at position getHeaderViewsCount().
		threads.performItemClick(null, threads.getHeaderViewsCount(), 0);
		Intent read = shadowOf(page).getNextStartedActivity(); // the thread page, with its subject
		assertEquals(PostDetailActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("Topic 1", read.getStringExtra("post_subject"));
		assertEquals("0", ((TextView) page.findViewById(R.id.follow_number)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.follower_number)).getText().toString());

		TextView bottom = page.findViewById(R.id.other_home_bottom_menu);
		bottom.performClick(); // logged out: the login screen first, then the follow on its result
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button posted, which starts the login
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(page).getNextStartedActivity();
		// The login screen is run for real with member3's credentials, and its result code goes
		// back to the page, which then does the follow.
		shadowOf(page).receiveResult(login, shadowOf(logIn(delivered(login), "member3", "secret3")).getResultCode(), null);
		// The button turns into "Private talk" once the follow has gone through.
		waitFor(() -> bottom.getText().toString().equals("Private talk"));
		assertTrue(server.store.follows.stream().anyMatch(f -> f[0].equals(me.uid) && f[1].equals(other.uid)));

		bottom.performClick();
		Intent talk = shadowOf(page).getNextStartedActivity();
		assertEquals(MutualFragmentActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(PrivateTalkFragment.class.getName(), talk.getStringExtra("fragment"));
		assertEquals(other.uid, talk.getStringExtra("extra_user_id"));
		assertEquals(other.avatar, talk.getStringExtra("extra_avatar"));
		// The talk intent is delivered to a real host activity, to check that the fragment loads
		// member2's message.
		MutualFragmentActivity host = Robolectric.buildActivity(MutualFragmentActivity.class, delivered(talk)).setup().get();
		waitFor(() -> texts(host.getWindow().getDecorView()).contains("Hello from member2"));
	}

	@Test
	public void theButtonIsHiddenOnOnesOwnPage() throws Exception {
		ForumStore.Member me = server.store.memberByName("member3");
		loginAs(server, me);
		OtherHomePageActivity page = page(me);
		assertEquals(View.GONE, page.findViewById(R.id.other_home_bottom_menu).getVisibility());
	}
}
