/*
 * Rates a post through the score form against the stub forum. rate() logs in member3, opens the
 * form for a post and waits until the limits label shows the expected text, which happens only
 * once the limits have been loaded. One test sends a valid score and checks the result handed back
 * to the caller and the rate stored on the post. The other spends most of today's allowance first
 * and checks that an over-limit score is refused before any rate request is sent.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import forum.stub.ForumStore;

public class PostSkittlesActivityTest extends ForumTestCase {

	/** member3 rates the first post of the first thread (by member2), once the limits have come. */
	private PostSkittlesActivity rate(ForumStore.Post post, String limits) throws Exception {
		loginAs(server, server.store.memberByName("member3"));
		Intent intent = new Intent().putExtra("tid", post.tid).putExtra("pid", post.pid);
		PostSkittlesActivity form = Robolectric.buildActivity(PostSkittlesActivity.class, intent).setup().get();
		TextView tip = form.findViewById(R.id.post_score_lbl_score1);
		// The label must match exactly, so it also checks the remaining allowance and the score
		// range.
		waitFor(() -> tip.getText().toString().equals(limits));
		return form;
	}

	@Test
	public void aRatingWithItsReasonGoesToThePostAndBackToTheCaller() throws Exception {
		ForumStore.Post post = server.store.threads.get(0).posts.get(0);
		PostSkittlesActivity form = rate(post, "You can give 20 more today; a score from -5 to 5");
		((TextView) form.findViewById(R.id.post_skittles_score)).setText("4");
		((TextView) form.findViewById(R.id.post_score_txt_reason)).setText("Clear and useful");
		form.findViewById(R.id.post_score_btn_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("Rated", ShadowToast.getTextOfLatestToast());
		// The result intent lets the caller update its row, as the detail screen does with pid and
		// score1.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Intent result = shadowOf(form).getResultIntent();
		assertEquals(post.pid, result.getStringExtra("pid"));
		assertEquals("4", result.getStringExtra("score1"));
		// The store keeps the score with its sign ("+4"), while the result carries the plain "4".
		assertEquals("+4", post.rates.get(0).score);
		assertEquals("Clear and useful", post.rates.get(0).reason);
	}

	@Test
	public void aScoreAboveWhatIsLeftTodayIsNotSent() throws Exception {
		ForumStore.Member me = server.store.memberByName("member3");
		// Four earlier rates of +4, -4, +4 and -4 on threads 1 to 4 use 16 of the allowance,
		// counted by size regardless of sign. That leaves 4 of the 20 shown in the first test.
		for (int i = 1; i <= 4; i++) {
			server.store.addRate(server.store.threads.get(i).posts.get(0), me, i % 2 == 0 ? "-4" : "+4", "1", ForumStore.now());
		}
		ForumStore.Post post = server.store.threads.get(0).posts.get(0);
		PostSkittlesActivity form = rate(post, "You can give 4 more today; a score from -5 to 5");
		((TextView) form.findViewById(R.id.post_skittles_score)).setText("5");
		((TextView) form.findViewById(R.id.post_score_txt_reason)).setText("Great");
		// Counting rate requests before and after the tap shows the refusal happens in the form,
		// without contacting the server.
		long sent = requests("module=rate");
		form.findViewById(R.id.post_score_btn_submit).performClick();
		// A score of 5 is inside the -5 to 5 range but above the 4 left today.
		assertEquals("The score is out of your range", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, requests("module=rate"));
		assertTrue(post.rates.isEmpty());
	}
}
