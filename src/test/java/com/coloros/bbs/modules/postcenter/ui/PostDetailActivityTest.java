/*
 * Exercises the thread detail screen against a stub forum. detail() adds a reply by member1 to the
 * store's first thread and attaches the requested number of comments by member4 to it. It then
 * logs in as member3, opens the screen with the thread's tid and subject, and waits until the
 * reply row is listed. The tests post a reply with a picture, comment on the reply, toggle the
 * favourite, share, and feed back results from the rating and comment-list screens, checking both
 * the row views and the store. The thread and reply fields are set only by detail(), so every test
 * calls it first.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forum.stub.ForumStore;

public class PostDetailActivityTest extends ForumTestCase {
	private ForumStore.Thread thread;
	private ForumStore.Post reply;

	/** Topic 1 (by member2) with a reply of member1 that member4 commented on, read by member3. */
	private PostDetailActivity detail(int comments) throws Exception {
		// The first thread starts with only its opening post. thread.replies() counts the posts
		// after it: 1 once "First reply" is added, and 2 after a new reply, which lands at posts
		// index 2.
		thread = server.store.threads.get(0);
		reply = server.store.addPost(thread, "First reply", server.store.memberByName("member1"), ForumStore.now() - 60);
		for (int i = 1; i <= comments; i++) {
			ForumStore.Comment c = new ForumStore.Comment();
			c.author = "member4";
			c.comment = "Nice " + i;
			reply.comments.add(c);
		}
		loginAs(server, server.store.memberByName("member3"));
		Intent intent = new Intent().putExtra("tid", thread.tid).putExtra("post_subject", thread.subject);
		PostDetailActivity page = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
		// Rows load asynchronously, so the screen is returned only once the reply's row exists.
		waitFor(() -> withText(page.lv_post_detail, "First reply") != null);
		return page;
	}

	private View row(PostDetailActivity page) {
		return WritingPages.row(page.lv_post_detail, "First reply");
	}

	@Test
	public void showsTheThreadAndItsRepliesAndSendsAReplyWithAPictureAndAComment() throws Exception {
		PostDetailActivity page = detail(1);
		WebView body = page.findViewById(R.id.post_content);
		// The thread body is not a list row; it is a WebView loaded from a URL that carries the
		// tid.
		assertTrue(shadowOf(body).getLastLoadedUrl().contains("tid=" + thread.tid));
		// Comments under a reply are shown as "author: text".
		assertTrue(texts(row(page)).contains("member4: Nice 1"));

		// Tapping the idle edit field brings up the active bar, where the edit, file and send
		// views are found.
		page.findViewById(R.id.idle_edit).performClick();
		((EditText) page.findViewById(R.id.active_edit)).setText("Agreed");
		page.findViewById(R.id.active_file).performClick();
		// Item 1 of the attachment dialog starts a picker, and its result carries the picture's
		// file URI back to the screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picker = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(WritingPages.picture("reply.png"))));
		page.findViewById(R.id.active_send).performClick();
		waitFor(() -> thread.replies() == 2);
		waitFor(() -> withText(page.lv_post_detail, "Agreed") != null);
		// Index 2 follows the opening post (0) and "First reply" (1).
		ForumStore.Post mine = thread.posts.get(2);
		assertEquals("member3", mine.author);
		assertEquals(1, mine.attachments.size());

		// Tapping the reply's comment count opens the comment box for that reply.
		row(page).findViewById(R.id.reply_comment_count).performClick();
		((EditText) page.findViewById(R.id.reply_edit)).setText("Thanks");
		page.findViewById(R.id.reply_send).performClick();
		// The comment count grows from the one comment made by detail(1) to 2.
		waitFor(() -> reply.comments.size() == 2);
		waitFor(() -> texts(row(page)).contains("member3: Thanks"));
		assertEquals("Thanks", reply.comments.get(1).comment);
	}

	@Test
	public void favouritesAndUnfavouritesAndSharesTheThread() throws Exception {
		PostDetailActivity page = detail(0);
		ForumStore.Member me = server.store.memberByName("member3");
		page.findViewById(R.id.idle_favor).performClick();
		// Waiting for the toast as well as the store means the first request has been answered
		// before the second tap toggles the favourite back.
		waitFor(() -> server.store.isFavorite(me, thread) && ShadowToast.getTextOfLatestToast() != null);
		page.findViewById(R.id.idle_favor).performClick();
		waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.store.isFavorite(me, thread));

		page.findViewById(R.id.idle_share).performClick();
		// Sharing starts a chooser, and the ACTION_SEND intent is wrapped inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("tid=" + thread.tid));
	}

	@Test
	public void aRatingAndTheCommentListUpdateTheReplysRow() throws Exception {
		PostDetailActivity page = detail(4);
		row(page).findViewById(R.id.reply_rate).performClick();
		Intent rate = shadowOf(page).getNextStartedActivity();
		assertEquals(PostContentScoreActivity.class.getName(), rate.getComponent().getClassName());
		// The returned score1 of "2" is what the row then shows as "Candy 2".
		shadowOf(page).receiveResult(rate, Activity.RESULT_OK, new Intent().putExtra("tid", thread.tid)
				.putExtra("pid", reply.pid).putExtra("score1", "2"));
		assertEquals("Candy 2", ((TextView) row(page).findViewById(R.id.reply_rate)).getText().toString());

		row(page).findViewById(R.id.reply_all_comments).performClick();
		Intent all = shadowOf(page).getNextStartedActivity();
		assertEquals(PostCommentListActivity.class.getName(), all.getComponent().getClassName());
		// The row adds the returned new_reply_count to its own count: the 4 comments from
		// detail(4) plus 2 gives "6 comments".
		shadowOf(page).receiveResult(all, Activity.RESULT_OK, new Intent().putExtra("pid", reply.pid).putExtra("new_reply_count", 2));
		assertEquals("6 comments", ((TextView) row(page).findViewById(R.id.reply_comment_count)).getText().toString());
	}

	@Test
	public void anEmptyReplyIsRefusedWithTheServersReason() throws Exception {
		PostDetailActivity page = detail(0);
		page.findViewById(R.id.idle_edit).performClick();
		// Sending with an empty field reaches the server, whose refusal text appears as a toast.
		// The thread keeps its single reply, and the send button stays visible, so the active bar
		// stays open.
		page.findViewById(R.id.active_send).performClick();
		waitFor(() -> "Please enter the content".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, thread.replies());
		assertEquals(View.VISIBLE, page.findViewById(R.id.active_send).getVisibility());
	}
}
