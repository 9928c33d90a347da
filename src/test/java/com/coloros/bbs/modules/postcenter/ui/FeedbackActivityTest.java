/*
 * Drives the feedback list screen through Robolectric against the stub forum server from
 * ForumTestCase. open() builds the activity and waits until the status spinner and the first batch
 * of reports have loaded. The tests then pick a status by calling the spinner's listener and a
 * section through the action bar menu, and check the rows held by page.feedbackAdapter. Because
 * loading is asynchronous, every change is followed by a waitFor on the adapter.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// Adds 21 status "1" reports in section 309, each over two hours older than the two
		// reports below. With "Settings crash" that makes 22 status "1" reports: 20 fill the first
		// page and 2 spill onto the second, which is the count waited for after the pull-up.
		for (int i = 1; i <= 21; i++) {
			server.store.addThread("309", "Late notification " + i, "Text", author, now - 7200 - i).status = "1";
		}
		server.store.addThread("308", "Settings crash", "Text", author, now - 60).status = "1";
		server.store.addThread("310", "Photo blur", "Text", author, now - 30).status = "2";
		FeedbackActivity page = open();
		// With All selected, the newest report of any status comes first, and that is "Photo blur"
		// at now - 30.
		assertEquals("Photo blur", page.feedbackAdapter.getItems().get(0).getSubject());
		chooseOpen(page);
		// Once Open is chosen, "Photo blur" (status "2") drops out, so the newest remaining report
		// is "Settings crash" at now - 60.
		waitFor(() -> page.feedbackAdapter.getItems().get(0).getSubject().equals("Settings crash"));
		assertEquals(20, page.feedbackAdapter.getItems().size());
		page.onPullUpToRefresh(page.feedbackListView); // the second page
		waitFor(() -> page.feedbackAdapter.getItems().size() == 22);

		// The section filter applies on top of the Open status, so only the single "Settings
		// crash" report is left.
		chooseSection(page, "Settings");
		waitFor(() -> page.feedbackAdapter.getItems().size() == 1);
		assertEquals(View.VISIBLE, page.feedbackListView.getVisibility());

		ListView list = page.feedbackListView.getRefreshableView();
		// The first row after the header views is the first report; the clicked view is null
		// because the screen only needs the position.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Settings crash", detail.getStringExtra("post_subject"));
		// The tid extra must name the stored thread, not just carry a matching subject.
		assertTrue(server.store.thread(detail.getStringExtra("tid")).subject.equals("Settings crash"));
	}

	@Test
	public void aFilterWithNoReportsShowsNoRows() throws Exception {
		ForumStore.Member author = server.store.memberByName("member1");
		server.store.addThread("308", "Settings crash", "Text", author, ForumStore.now() - 60).status = "1";
		server.store.addThread("310", "Photo blur", "Text", author, ForumStore.now() - 30).status = "2";
		FeedbackActivity page = open();
		chooseOpen(page);
		// Open leaves only "Settings crash". The Photos section has no Open report, because "Photo
		// blur" is status "2", so the list must empty.
		waitFor(() -> page.feedbackAdapter.getItems().size() == 1);
		chooseSection(page, "Photos");
		waitFor(() -> page.feedbackAdapter.getItems().isEmpty());
		assertFalse(texts(page.feedbackListView).contains("Settings crash"));
	}

	/** The list as it opens: the statuses loaded and the reports of the spinner's own first selection, All. */
	private static FeedbackActivity open() throws Exception {
		BBSMainActivty.setFeedbackStatuses(null); // statics that outlive a test
		BBSMainActivty.setFeedbackForums(null);
		FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
		// The statuses load asynchronously. The spinner has three entries once they arrive: the
		// All selection first, then Open at index 1.
		waitFor(() -> statuses(page).getAdapter().getCount() == 3);
		assertEquals("Open", statuses(page).getAdapter().getItem(1));
		// The adapter has no item list until the first response is handled, so null means still
		// loading.
		waitFor(() -> page.feedbackAdapter.getItems() != null);
		return page;
	}

	private static Spinner statuses(FeedbackActivity page) {
		// R.id.spinner in the action bar's custom view is a container, and the Spinner is its
		// first child.
		return (Spinner) ((ViewGroup) page.getActionBar().getCustomView().findViewById(R.id.spinner)).getChildAt(0);
	}

	private static void chooseOpen(FeedbackActivity page) {
		// Calls the listener directly with position 1 (Open), so the screen reacts as it would to
		// a user's selection.
		statuses(page).getOnItemSelectedListener().onItemSelected(statuses(page), null, 1, 1);
	}

	/** Chooses the section in the list that the action bar's section item shows. */
	private static void chooseSection(FeedbackActivity page, String name) throws Exception {
		// The menu item shows the section list inside the page. Its rows appear only after the
		// forums load, hence the wait before clicking the named row.
		shadowOf(page).clickMenuItem(R.id.feedback_section_choice);
		ListView sections = page.findViewById(R.id.feedback_forum_selection);
		assertEquals(View.VISIBLE, sections.getVisibility());
		waitFor(() -> withText(sections, name) != null);
		withText(sections, name).performClick();
	}
}
