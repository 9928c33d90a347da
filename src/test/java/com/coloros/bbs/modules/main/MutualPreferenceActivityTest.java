/*
 * Opens the messages preference screen in the preference host, taps the comment row, and checks
 * the notification list that the row opens. Of the two notes on the member's thread, the list must
 * show only the comment note, fetched by a single request for that type. A tap on its row then
 * opens the thread.
 */
package com.coloros.bbs.modules.main;

import static com.coloros.bbs.ReadingPages.lists;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.main.ui.MessagePreferenceFragment;
import com.coloros.bbs.modules.main.ui.NotificationMessageFragment;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import forum.stub.ForumStore;

public class MutualPreferenceActivityTest extends ForumTestCase {

	@Test
	public void aPreferenceOpensItsNotificationsWhoseRowOpensTheThread() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		// The member's first thread in store order. get() throws if the fixture store has none.
		ForumStore.Thread mine = server.store.threads.stream().filter(t -> t.authorid.equals(me.uid)).findFirst().get();
		server.store.addNote(server.store.memberByName("member2"), "pcomment", mine, "member2 commented", ForumStore.now() - 60);
		// The second note has another type, so it must be left out of the comment list and the
		// count of 1 below.
		server.store.addNote(server.store.memberByName("member3"), "post", mine, "member3 replied", ForumStore.now());
		loginAs(server, me);
		Intent start = new Intent().putExtra("fragment", MessagePreferenceFragment.class.getName()).putExtra("title", "Messages");
		MutualPreferenceActivity settings = Robolectric.buildActivity(MutualPreferenceActivity.class, start).setup().get();
		ListView preferences = lists(settings.findViewById(android.R.id.content)).get(0);
		// The title view sits two levels below the row that the list owns, and that row view is
		// what getPositionForView needs.
		View comments = (View) withText(preferences, "Comments on my posts").getParent().getParent();
		int position = preferences.getPositionForView(comments);
		preferences.performItemClick(comments, position, position);

		MutualFragmentActivity list = opened(settings, MutualFragmentActivity.class);
		// The preference's key reaches the opened screen as extra_key, and it chooses which notes
		// are loaded.
		assertEquals("pref_key_message_comment", list.getIntent().getStringExtra("extra_key"));
		assertTrue(list.currentFragment instanceof NotificationMessageFragment);
		ListView rows = list.findViewById(R.id.list_page_list);
		waitFor(() -> rows.getCount() == 1);
		assertTrue(texts(rows).contains("member2 commented"));
		assertEquals(1, requests("type=pcomment"));
		// Opening the list sets RESULT_OK on that screen for whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent thread = shadowOf(list).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), thread.getComponent().getClassName());
		// The row opens the post screen for the thread the note belongs to.
		assertEquals(mine.tid, thread.getStringExtra("tid"));
	}
}
