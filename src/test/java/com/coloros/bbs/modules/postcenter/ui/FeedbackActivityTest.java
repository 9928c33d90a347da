package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.main.BBSMainActivty;

import org.junit.Test;
import org.robolectric.Robolectric;

import forum.stub.ForumStore;

public class FeedbackActivityTest extends ForumTestCase {

	@Test
	public void listsTheReportsOfAStatusAndSectionByPagesAndOpensOne() throws Exception {
		ForumStore.Member author = server.store.memberByName("member1");
		long now = ForumStore.now();
		for (int i = 1; i <= 21; i++) {
			server.store.addThread("309", "Late notification " + i, "Text", author, now - 7200 - i).status = "1";
		}
		server.store.addThread("308", "Settings crash", "Text", author, now - 60).status = "1";
		server.store.addThread("310", "Photo blur", "Text", author, now - 30).status = "2";
		BBSMainActivty.setFeedbackStatuses(null); // statics that outlive a test
		BBSMainActivty.setFeedbackForums(null);
		FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();

		Spinner statuses = (Spinner) ((ViewGroup) page.getActionBar().getCustomView().findViewById(R.id.spinner)).getChildAt(0);
		waitFor(() -> statuses.getAdapter().getCount() == 3);
		assertEquals("Open", statuses.getAdapter().getItem(1));
		waitFor(() -> page.feedbackAdapter.getItems() != null); // the spinner's own first selection: All
		assertEquals("Photo blur", page.feedbackAdapter.getItems().get(0).getSubject());
		statuses.getOnItemSelectedListener().onItemSelected(statuses, null, 1, 1);
		waitFor(() -> page.feedbackAdapter.getItems().get(0).getSubject().equals("Settings crash"));
		assertEquals(20, page.feedbackAdapter.getItems().size());
		page.onPullUpToRefresh(page.feedbackListView); // the second page
		waitFor(() -> page.feedbackAdapter.getItems().size() == 22);

		shadowOf(page).clickMenuItem(R.id.feedback_section_choice);
		ListView sections = page.findViewById(R.id.feedback_forum_selection);
		assertEquals(View.VISIBLE, sections.getVisibility());
		waitFor(() -> withText(sections, "Settings") != null);
		withText(sections, "Settings").performClick();
		waitFor(() -> page.feedbackAdapter.getItems().size() == 1);
		assertEquals(View.VISIBLE, page.feedbackListView.getVisibility());

		ListView list = (ListView) page.feedbackListView.getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Settings crash", detail.getStringExtra("post_subject"));
		assertTrue(server.store.thread(detail.getStringExtra("tid")).subject.equals("Settings crash"));
	}
}
