/*
 * Checks the member's own posts from two entry points. The menu's list shows the member's threads
 * newest first and opens one. The account screen's replies row starts the replies list, whose
 * second page of 20 arrives when the list is scrolled to its end. Both tests compute the expected
 * rows from the fixture store before logging in.
 */
package com.coloros.bbs.modules.main;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.accountcenter.ui.AcconutActivity;
import com.coloros.bbs.modules.menu.ui.MyPostListActivity;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import forum.stub.ForumStore;

public class MyPostFragmentTest extends ForumTestCase {

	@Test
	public void myThreadsFromTheMenuOpenTheirThread() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		// The expected order is by dateline, newest first, which is the order the list must show.
		List<ForumStore.Thread> mine = server.store.threads.stream().filter(t -> t.authorid.equals(me.uid))
				.sorted((a, b) -> Long.compare(b.dateline, a.dateline)).collect(Collectors.toList());
		loginAs(server, me);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_mypost_btn).performClick();
		View content = main.findViewById(R.id.content_layout);
		waitFor(() -> texts(content).contains(mine.get(0).subject));
		ListView posts = lists(content).get(0);
		// The list holds one row besides one row for each of the member's threads.
		assertEquals(1 + mine.size(), posts.getCount());

		// Position 1 is the first thread, because position 0 is the extra row.
		posts.performItemClick(posts.getChildAt(1), 1, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(mine.get(0).tid, opened.getStringExtra("tid"));
	}

	@Test
	public void myRepliesFromTheAccountScreenOpenOnTheRepliesTabWithTheirPages() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		// replies to 21 threads (two pages), the oldest to the last thread
		for (int i = 0; i < 21; i++) {
			// Each reply is 60 s older than the one before, so the reply to the thread at index 20
			// is the oldest and falls on the second page.
			server.store.addPost(server.store.threads.get(i), "My reply", me, ForumStore.now() - i * 60);
		}
		loginAs(server, me);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_user_logo).performClick();
		AcconutActivity account = opened(main, AcconutActivity.class);
		account.findViewById(R.id.acconut_reply_layout).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		// The intent the account screen started is built into a real activity, so the replies list
		// runs with exactly the extras it received.
		MyPostListActivity screen = Robolectric.buildActivity(MyPostListActivity.class, intent).setup().get();
		View content = screen.findViewById(R.id.content_layout);
		waitFor(() -> texts(content).contains("Topic1"));
		assertEquals("My replies", ((TextView) screen.findViewById(R.id.post_title_text)).getText().toString());
		// the pager's current page comes first
		ListView replies = lists(content).get(0);
		// Reaching the end of the list asks for the next page.
		scrollToEnd(replies);
		waitFor(() -> replies.getCount() == 1 + 21);
		// A second scroll brings the newly added last rows into view, so their text can be read.
		scrollToEnd(replies);
		assertTrue(texts(replies).contains("Topic21"));
	}
}
