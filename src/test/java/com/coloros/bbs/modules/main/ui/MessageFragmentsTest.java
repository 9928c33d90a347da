/*
 * Checks the private and public message lists that MutualFragmentActivity hosts, using data seeded
 * in the test server's store. Each test seeds the store, logs member1 in, then calls open, which
 * builds the host with the fragment's class name as an extra and waits until the list holds the
 * expected number of rows. The first test pages the private conversations and checks the intent
 * that a row's reply button starts. The second follows a public message into its detail screen,
 * then passes the detail's result back to the host.
 */
package com.coloros.bbs.modules.main.ui;

import static com.coloros.bbs.ReadingPages.scrollToEnd;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.data.model.PublicMessage;
import com.coloros.bbs.modules.main.MutualFragmentActivity;
import com.coloros.bbs.modules.menu.ui.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import forum.stub.ForumStore;

public class MessageFragmentsTest extends ForumTestCase {

	/** The fragment in MutualFragmentActivity, as MutualPreferenceActivity opens it, once its first page shows this many rows. */
	private static MutualFragmentActivity open(Class<?> fragment, int rows) throws Exception {
		// The host picks its fragment from the class name under "fragment"; "title" carries the
		// simple class name.
		Intent intent = new Intent().putExtra("fragment", fragment.getName()).putExtra("title", fragment.getSimpleName());
		MutualFragmentActivity host = Robolectric.buildActivity(MutualFragmentActivity.class, intent).setup().get();
		// The first page has loaded once the count matches; a rows value the page never reaches
		// leaves this wait unsatisfied.
		waitFor(() -> list(host).getCount() == rows);
		return host;
	}

	private static ListView list(MutualFragmentActivity host) {
		return host.findViewById(R.id.list_page_list);
	}

	@Test
	public void privateConversationsPageAndAReplyOpensTheConversation() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		// Each of the 16 conversations comes from a new member friendN and is dated i minutes
		// back, so friend1 is the newest and friend16 the oldest.
		for (int i = 1; i <= 16; i++) {
			server.store.addPm(server.store.addMember("friend" + i, "pw"), me.uid, "Hello " + i, ForumStore.now() - i * 60);
		}
		loginAs(server, me);
		// The first page shows 15 rows, so friend16 only arrives with a second request.
		MutualFragmentActivity host = open(PrivateMessageFragment.class, 15);
		ListView list = list(host);
		assertTrue(texts(list).containsAll(List.of("friend1 to you", "Hello 1", "1 messages")));
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 16);
		// There are two requests: the first page and the one that scrolling to the end set off.
		assertEquals(2, requests("module=privatemessages"));

		// the last row, in sight at the end of the list: the oldest conversation
		scrollToEnd(list);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_reply).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(host).getNextStartedActivityForResult();
		// The reply opens NewsDetailActivity for a result with request code 14, addressed to
		// friend16 through "touid".
		assertEquals(14, reply.requestCode);
		assertEquals(NewsDetailActivity.class.getName(), reply.intent.getComponent().getClassName());
		assertEquals(server.store.memberByName("friend16").uid, reply.intent.getStringExtra("touid"));
	}

	@Test
	public void anUnreadPublicMessageOpensItsDetailAndCountsAsRead() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		ForumStore.PublicPm news = server.store.addPublicPm("Maintenance tonight", ForumStore.now());
		loginAs(server, me);
		MutualFragmentActivity host = open(PublicMessageFragment.class, 2);
		ListView list = list(host);
		// Row 0 is the message just added, which has not yet been read.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(14, started.requestCode);
		assertEquals(MessageDetailFragment.class.getName(), started.intent.getStringExtra("fragment"));

		// delivered turns the started intent into the one the detail host receives; loading the
		// detail marks the message read in the store.
		MutualFragmentActivity detail = Robolectric.buildActivity(MutualFragmentActivity.class, delivered(started.intent)).setup().get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Maintenance tonight"));
		assertTrue(news.readBy.contains(me.uid));
		// Hands the detail's result code and data back to the host, as the platform would on
		// return; after that the host's own result is 101 and row 0 is no longer new.
		shadowOf(host).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(101, shadowOf(host).getResultCode());
		assertEquals("0", ((PublicMessage) list.getItemAtPosition(0)).getIsNew());
	}
}
