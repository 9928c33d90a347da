/*
 * Tests the reading tabs of the main activity against the seeded store: the home hot list, a forum
 * tab with its sub-forum tabs, and an empty hot list asked for again. requests counts the server
 * calls whose query contains a fragment, which proves which forum and page were asked for and how
 * often. shows and texts read rows with their spaces removed, so subjects are compared after
 * replace(" ", "").
 */
package com.coloros.bbs.modules.main;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import org.junit.Test;

import java.util.List;

import forum.stub.ForumStore;

public class ReadingHomeTest extends ForumTestCase {

	@Test
	public void theHotListPagesRefreshesAndOpensAThread() throws Exception {
		MainActivity main = startMain();
		View screen = main.getWindow().getDecorView();
		List<ForumStore.Thread> hot = server.store.hotThreads();
		waitFor(() -> shows(screen, hot.get(0).subject.replace(" ", "")));
		ListView list = listHolding(screen, R.id.image_wall_gallery);
		// Opening the home screen also asks the server for the ad module.
		assertTrue(requests("module=ad") > 0);

		// 24 threads: the second page follows the first, its last thread above the footer
		int firstPage = list.getCount();
		scrollToEnd(list);
		// Exactly one page=2 request proves that reaching the footer asked only once here.
		waitFor(() -> requests("module=threadlist&page=2") == 1 && list.getCount() == firstPage + 4);
		scrollToEnd(list);
		assertTrue(texts(list).contains(hot.get(23).subject.replace(" ", "")));

		// a thread written meanwhile shows after a pull-down, which asks for the whole hot list again
		ForumStore.Thread fresh = server.store.addThread("2", "Fresh news", "Just in", server.store.memberByName("member2"), ForumStore.now());
		fresh.views = 10000;
		pullDown(list);
		waitFor(() -> shows(list, "Freshnews"));
		// The pull-down is the second request for the whole hot list, with an empty gid; no
		// request carried "null" as the gid.
		assertEquals(2, requests("module=threadlist&gid=&"));
		assertEquals(0, requests("gid=null"));

		View row = withText(list, "Freshnews");
		// Climbs from the text view to the list's direct child, which is the row whose click the
		// list handles.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(fresh.tid, opened.getStringExtra("tid"));
	}

	@Test
	public void aPostTabShowsItsForumAndItsSubForums() throws Exception {
		MainActivity main = startMain();
		View screen = main.getWindow().getDecorView();
		// Waits for the home list's request, so the tab change happens after the home tab has
		// loaded.
		waitFor(() -> requests("module=threadlist&gid=&") == 1);
		tab(main, "Discussion");
		ListView list = listHolding(screen, R.id.child_parent_layout);
		List<ForumStore.Thread> discussion = server.store.threadsOf("1");
		waitFor(() -> shows(list, discussion.get(0).subject.replace(" ", "")));
		// Above the threads the forum list shows an "All" tab and the names of its sub-forums.
		assertTrue(texts(list).containsAll(List.of("All", "System", "Photography", discussion.get(1).subject.replace(" ", ""))));
		// its second page, and again after a pull-down
		String last = discussion.get(23).subject.replace(" ", "");
		// Two rounds, the first load and the load after a pull-down; each must reach the 24th
		// thread, which is on page 2.
		for (int load = 1; load <= 2; load++) {
			if (load == 2) {
				pullDown(list);
				waitFor(() -> requests("module=threadlist&gid=1&thumb") == 2);
			}
			// A copy of load for the lambda, which needs an effectively final variable.
			int pages = load;
			// Scrolling inside the wait reaches the footer again on each retry, as new rows
			// arrive.
			waitFor(() -> { scrollToEnd(list); return shows(list, last); });
			// (the footer asks on each bind: a slow answer may be asked for twice)
			assertTrue(requests("module=threadlist&gid=1&page=2") >= pages);
		}

		// back at the top, a sub-forum's tab
		list.setSelection(0);
		// The sub-forum tabs are in the top rows, so they are shown again after going back to the
		// first row.
		waitFor(() -> shows(list, "Photography"));
		ViewGroup tabs = list.findViewById(R.id.child_parent_layout);
		// The third tab is the Photography sub-forum, whose threads the store keeps under "3".
		tabs.getChildAt(2).findViewById(R.id.child_img).performClick();
		List<ForumStore.Thread> photos = server.store.threadsOf("3");
		String pinned = discussion.get(0).subject.replace(" ", "");
		String photo = photos.get(0).subject.replace(" ", "");
		// The sub-forum's threads replace the forum's: the forum's first thread must be gone.
		waitFor(() -> shows(list, photo) && !texts(list).contains(pinned));
		assertEquals(1, requests("module=threadlist&gid=3&"));
	}

	@Test
	public void anEmptyHotListIsAskedForAgainBackOnTheHomeTab() throws Exception {
		// With no threads the first answer for the hot list is empty.
		server.store.threads.clear();
		MainActivity main = startMain();
		View screen = main.getWindow().getDecorView();
		waitFor(() -> requests("module=threadlist&gid=&") == 1);
		server.store.addThread("2", "Only thread", "Alone", server.store.memberByName("member1"), ForumStore.now());
		tab(main, "Discussion");
		waitFor(() -> requests("module=threadlist&gid=1&") == 1);
		// Back on the home tab the empty list is asked for again, making two requests, and the
		// thread added meanwhile now shows.
		tab(main, "Home");
		waitFor(() -> shows(screen, "Onlythread"));
		assertEquals(2, requests("module=threadlist&gid=&"));
	}
}
