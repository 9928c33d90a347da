/*
 * Checks the feedback list on MainActivity's Feedback tab: paging over the whole board, filtering
 * by module from the right drawer, and filtering by status from a popup list. bug seeds a thread
 * from member2 and sets its status field. row renders one adapter position through getView to read
 * its subject, so every position passed to it must count the header views first. The test seeds 21
 * reports in forum 308 and 2 in forum 310, so the first page cannot hold them all.
 */
package com.coloros.bbs.modules.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.modules.postcenter.ui.WritingPages;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import forum.stub.ForumStore;

public class WritingFeedbackListTest extends ForumTestCase {

	private void bug(String fid, String subject, String status, long dateline) {
		// The status is set on the thread object that addThread returns, after the thread is
		// already in the store.
		server.store.addThread(fid, subject, "Text of " + subject, server.store.memberByName("member2"), dateline).status = status;
	}

	/** The subject shown in the list's row at this position of the list's adapter. */
	private static String row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the result does not depend
		// on which rows are on screen.
		View row = list.getAdapter().getView(position, null, list);
		TextView subject = row.findViewById(R.id.buglist_title);
		return subject.getText().toString();
	}

	@Test
	public void theFeedbackListPagesAndFiltersByModuleAndStatus() throws Exception {
		long now = ForumStore.now();
		for (int i = 1; i <= 21; i++) {
			bug("308", "Settings bug " + i, "1", now - i * 60); // newest first: 1 ... 21
		}
		// Both camera reports are older than every settings report, so they come last; one has
		// status "1" and the other status "2".
		bug("310", "Photo open", "1", now - 6000);
		bug("310", "Photo fixed", "2", now - 6060);
		MainActivity main = startMain();
		WritingPages.openTab(main, "Feedback"); // the whole board
		View screen = main.getWindow().getDecorView();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.buglist_lv)).getRefreshableView();
		waitFor(() -> texts(screen).contains("Settings bug 1"));
		// Every position below is offset by the header count, because the adapter includes header
		// and footer views.
		int headers = list.getHeaderViewsCount(), footers = list.getFooterViewsCount();
		assertEquals(headers + 21 + footers, list.getCount()); // page 1 and a loading row
		assertEquals("Settings bug 20", row(list, headers + 19)); // the last bug of page 1 is shown

		list.getAdapter().getView(headers + 20, null, list); // the loading row scrolls into view: it asks for page 2
		// Once view type 0 appears where the loading row was, a report row has replaced it, so
		// page 2 has arrived.
		waitFor(() -> list.getAdapter().getItemViewType(headers + 20) == 0);
		// 23 is the 21 settings reports plus the 2 camera reports.
		assertEquals(headers + 23 + footers, list.getCount()); // the whole board: both modules' reports
		assertEquals("Settings bug 21", row(list, headers + 20));
		assertEquals("Photo open", row(list, headers + 21));

		main.findViewById(R.id.spinner_module).performClick();
		ExpandableListView modules = main.findViewById(R.id.right_drawer);
		assertEquals(List.of("All", "System feedback", "Camera feedback"), List.of(groupName(modules, 0), groupName(modules, 1), groupName(modules, 2)));
		modules.getExpandableListAdapter().getChildView(2, 1, false, null, modules).performClick(); // Camera feedback / Photos
		// Picking a module reloads the list with that module's reports only.
		waitFor(() -> !texts(screen).contains("Settings bug 1"));
		assertTrue(texts(screen).containsAll(List.of("Photo open", "Photo fixed")));

		main.findViewById(R.id.spinner_status).performClick();
		// The status choices live in the most recently shown popup window, not in the activity's
		// layout.
		ListView statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		statuses.performItemClick(null, 2, 0); // Fixed
		waitFor(() -> !texts(screen).contains("Photo open"));
		assertTrue(texts(screen).contains("Photo fixed"));
		assertEquals("Fixed", ((TextView) main.findViewById(R.id.status_text)).getText().toString());
		// Checks the request sent last, for the status filter.
		assertFalse(server.log.get(server.log.size() - 1).contains("fid=305"));
	}

	private static String groupName(ExpandableListView modules, int group) {
		// The group view is built fresh from the adapter, and its name is read from it.
		View v = modules.getExpandableListAdapter().getGroupView(group, false, null, modules);
		return ((TextView) v.findViewById(R.id.module_filter_group_name)).getText().toString();
	}
}
