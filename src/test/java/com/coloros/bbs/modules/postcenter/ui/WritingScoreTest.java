/*
 * Checks rating a post through the score form that the thread page starts, with the forum server's
 * store as the judge. The first test opens the form from the page's score button, submits candy 3
 * and coins -1, hands the form's result back to the page, then checks the page's summary, the
 * post's rates and the author's credits, and does so again on a freshly opened page and its score
 * list. The second builds the form by hand and shows it closing for the post's own author and
 * sending nothing for a score out of range.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import forum.stub.ForumStore;

public class WritingScoreTest extends ForumTestCase {

	/**
	 * Reads the score summary line under the thread's first post.
	 */
	private static String scores(PostContentActivity page) {
		return ((TextView) page.findViewById(R.id.comment_louzhu_score_text)).getText().toString();
	}

	@Test
	public void aScoreShowsInTheThreadsScoreList() throws Exception {
		loginAs(server, server.store.memberByName("member3"));
		ForumStore.Thread t = server.store.threads.get(0); // by member2
		// Kept so the test can check that the credits of the post's author change, not those of
		// the rater.
		ForumStore.Member author = server.store.members.get(t.authorid);
		PostContentActivity page = WritingPages.threadPage(t);
		page.findViewById(R.id.comment_louzhu_score_btn).performClick();
		Intent form = shadowOf(page).getNextStartedActivity();
		// The page only starts the form; the test builds the form activity from the intent the
		// page started.
		PostContentScoreActivity score = Robolectric.buildActivity(PostContentScoreActivity.class, delivered(form)).setup().get();
		// The first label shows 20 once the form's data has arrived, so the fields are filled only
		// after loading.
		waitFor(() -> ((TextView) score.findViewById(R.id.post_score_lbl_score1)).getText().toString().contains("20"));
		((TextView) score.findViewById(R.id.post_score_txt_score1)).setText("3");
		((TextView) score.findViewById(R.id.post_score_txt_score2)).setText("-1");
		((TextView) score.findViewById(R.id.post_score_txt_reason)).setText("Useful");
		score.findViewById(R.id.post_score_btn_submit).performClick();
		waitFor(score::isFinishing);
		// Robolectric passes no result back by itself: the form's result code and intent are
		// handed to the page, which then updates its summary.
		shadowOf(page).receiveResult(form, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		assertEquals("2 ratings, candy +3, coins -1", scores(page));
		// One submission with two scores leaves two rates on the post.
		assertEquals(2, t.posts.get(0).rates.size());
		assertEquals(3, author.extcredits1);
		assertEquals(-1, author.extcredits2);

		// A new page shows that the summary comes from the server and not from the first page's
		// state.
		PostContentActivity again = WritingPages.threadPage(t);
		assertEquals("2 ratings, candy +3, coins -1", scores(again));
		again.findViewById(R.id.comment_louzhu_score_list).performClick();
		PostContentScoreListActivity list = opened(again, PostContentScoreListActivity.class);
		waitFor(() -> texts(list.getWindow().getDecorView()).containsAll(List.of("member3", "Candy +3", "Coins -1")));
	}

	@Test
	public void theFormIsRefusedOnOnesOwnPostAndScoresOutOfRangeAreNotSent() throws Exception {
		ForumStore.Thread t = server.store.threads.get(0);
		loginAs(server, server.store.members.get(t.authorid));
		// One intent names the thread's first post; both users below use it.
		Intent form = new Intent().putExtra("tid", t.tid).putExtra("pid", t.posts.get(0).pid);
		PostContentScoreActivity own = Robolectric.buildActivity(PostContentScoreActivity.class, form).setup().get();
		// For the post's own author the form closes itself and shows a toast.
		waitFor(own::isFinishing);
		assertEquals("You cannot score your own post", ShadowToast.getTextOfLatestToast());

		loginAs(server, server.store.memberByName("member3"));
		PostContentScoreActivity score = Robolectric.buildActivity(PostContentScoreActivity.class, form).setup().get();
		waitFor(() -> ((TextView) score.findViewById(R.id.post_score_lbl_score1)).getText().toString().contains("20"));
		((TextView) score.findViewById(R.id.post_score_txt_score1)).setText("6");
		((TextView) score.findViewById(R.id.post_score_txt_score2)).setText("0");
		((TextView) score.findViewById(R.id.post_score_txt_reason)).setText("Great");
		// A candy score of 6 counts as out of range here; the log size staying the same shows that
		// the submit sent no request.
		int requests = server.log.size();
		score.findViewById(R.id.post_score_btn_submit).performClick();
		assertEquals(requests, server.log.size());
		assertTrue(t.posts.get(0).rates.isEmpty());
	}
}
