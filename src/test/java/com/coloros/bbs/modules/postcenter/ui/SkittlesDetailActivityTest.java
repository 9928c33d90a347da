/*
 * Adds 25 rates to the first post of the first thread and checks that the rating list pages them
 * 20 at a time. The count is 2 header rows plus 20 after the first load and 2 plus 25 after one
 * scroll, with exactly two requests to the rate list.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static com.coloros.bbs.ReadingPages.scrollToEnd;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import forum.stub.ForumStore;

public class SkittlesDetailActivityTest extends ForumTestCase {

	@Test
	public void theRatingsOfAPostShowWithTheirPages() throws Exception {
		ForumStore.Post post = server.store.threads.get(0).posts.get(0);
		for (int i = 1; i <= 25; i++) {
			ForumStore.Rate rate = new ForumStore.Rate();
			rate.username = "rater" + i;
			// i % 5 + 1 gives scores from +1 to +5; rater1 gets "+2", as asserted below.
			rate.score = "+" + (i % 5 + 1);
			rate.extcredits = "1";
			rate.reason = "Reason " + i;
			post.rates.add(rate);
		}
		SkittlesDetailActivity screen = Robolectric.buildActivity(SkittlesDetailActivity.class,
				new Intent().putExtra("pid", post.pid)).setup().get();
		ListView list = ((com.coloros.bbs.common.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.post_score_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 2 + 20);
		assertTrue(texts(list).containsAll(List.of("Member", "Score", "Reason", "rater1", "+2", "Reason 1")));
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 2 + 25);
		// A second scroll at the end must not ask for a third page, since all 25 are loaded.
		scrollToEnd(list);
		assertTrue(texts(list).containsAll(List.of("rater25", "Reason 25")));
		assertEquals(2, requests("/api/mobile/ratelist"));
	}
}
