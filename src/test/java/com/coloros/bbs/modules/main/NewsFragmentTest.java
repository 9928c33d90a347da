/*
 * Exercises the messages screen of the main activity against a test forum server whose store each
 * test seeds with members, private messages and notes. openMessages adds 21 conversations for
 * member1, logs in, saves the new-reply count and opens the screen from the menu. The tests then
 * scroll lists to load later pages, switch to the replies tab, pull down to refresh, and check
 * rows, badges and the activity that a tap starts. Every check on loaded content goes through
 * waitFor, because the server's answers are not assumed to have arrived.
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
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import org.junit.Test;

import java.util.List;

import forum.stub.ForumStore;

public class NewsFragmentTest extends ForumTestCase {

	/** Logs member1 in with 21 new conversations (two pages) and opens the messages from the menu. */
	private MainActivity openMessages(String newPosts) throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		for (int i = 1; i <= 21; i++) {
			// Friend i's message is dated i minutes back, so friend1 is the newest conversation
			// and friend21 the oldest, which is the order the assertions expect.
			server.store.addPm(server.store.addMember("friend" + i, "pw"), me.uid, "Hello " + i, ForumStore.now() - i * 60);
		}
		loginAs(server, me);
		// the login's counts: new replies as given, new messages absent
		PreferencesDB.getInstance(null).save("newprompt_post", newPosts);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_news_btn).performClick();
		// friend1 is on the first page, so its text marks that the first answer has been shown.
		waitFor(() -> texts(main.findViewById(R.id.content_layout)).contains("friend1"));
		return main;
	}

	@Test
	public void messagesAndNotesShowWithTheirPagesAndBadges() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		// Any thread of member1 will do; its tid is checked later, when the reply note is tapped.
		ForumStore.Thread mine = server.store.threads.stream().filter(t -> t.authorid.equals(me.uid)).findFirst().get();
		server.store.addNote(server.store.memberByName("member2"), "post", mine, "member2 replied to your thread", ForumStore.now());
		MainActivity main = openMessages("1");
		TextView menuBadge = main.findViewById(R.id.menu_news_count);
		// The menu badge shows the "1" that openMessages saved as the new-reply count.
		assertEquals("1", menuBadge.getText().toString());
		View content = main.findViewById(R.id.content_layout);
		List<ListView> lists = lists(content);
		ListView messages = lists.get(0);
		// The text helper returns texts without their spaces, so "Hello 1" is matched as "Hello1".
		assertTrue(texts(messages).containsAll(List.of("friend1", "to Me", "Hello1", "1 messages")));
		scrollToEnd(messages);
		// 23 rows are the 21 conversations plus one extra row before and one after them.
		waitFor(() -> messages.getCount() == 1 + 21 + 1);
		// Scrolled again so the rows of the page that just arrived are laid out before their texts
		// are read.
		scrollToEnd(messages);
		// the last conversation shows above the footer
		assertTrue(texts(messages).containsAll(List.of("friend21", "Hello21", "No more")));

		// The tab is reached through its label's parent, which also holds the tab's news_num
		// badge.
		View repliesTab = (View) withText(content, "Replies").getParent();
		assertEquals(View.VISIBLE, repliesTab.findViewById(R.id.news_num).getVisibility());
		repliesTab.performClick();
		ListView replies = lists.get(1);
		waitFor(() -> texts(replies).contains("member2repliedtoyourthread"));
		// Opening the replies tab hides its badge as INVISIBLE, keeping its space, while the menu
		// badge becomes GONE.
		assertEquals(View.INVISIBLE, repliesTab.findViewById(R.id.news_num).getVisibility());
		assertEquals(View.GONE, menuBadge.getVisibility());
		// Position 1 is the note below the list's first row; its tap must start the thread page
		// for the note's thread.
		replies.performItemClick(replies.getChildAt(1), 1, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(mine.tid, opened.getStringExtra("tid"));
	}

	@Test
	public void aRefreshAfterTheLastPageReplacesTheListAndPagesAgain() throws Exception {
		MainActivity main = openMessages("0");
		ListView messages = lists(main.findViewById(R.id.content_layout)).get(0);
		scrollToEnd(messages);
		waitFor(() -> messages.getCount() == 1 + 21 + 1);
		// The 22nd conversation is added after both pages have loaded, so only the refresh can
		// bring it in.
		server.store.addPm(server.store.addMember("friend22", "pw"), server.store.memberByName("member1").uid, "Hi", ForumStore.now());

		((NewsFragment) main.getFragmentManager().findFragmentById(R.id.content_layout)).onPullDownToRefresh(null);
		// page 1 takes the list's place; the footer, still in sight, asks for page 2 again
		waitFor(() -> messages.getCount() == 1 + 22 + 1 && server.log.stream().filter(r -> r.contains("mypm")).count() == 4);
		scrollToEnd(messages);
		assertTrue(texts(messages).containsAll(List.of("friend21", "No more")));
		// The count is still 24 after scrolling, so the second answer for page 2 did not add rows
		// a second time.
		assertEquals(1 + 22 + 1, messages.getCount());
	}

	@Test
	public void aConversationThatTheMemberAnsweredLastShowsTheMemberToTheOther() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		ForumStore.Member other = server.store.memberByName("member2");
		server.store.addPm(other, me.uid, "Hi", ForumStore.now() - 60);
		// member1's answer is the newer message, so the row shows "Me" as the last writer,
		// addressed to member2.
		server.store.addPm(me, other.uid, "See you", ForumStore.now());
		loginAs(server, me);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_news_btn).performClick();
		View content = main.findViewById(R.id.content_layout);
		waitFor(() -> texts(content).contains("Seeyou"));
		assertTrue(texts(lists(content).get(0)).containsAll(List.of("Me", "to member2")));
	}
}
