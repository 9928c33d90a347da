/*
 * Covers thread search from PostSearchActivity. A keyword opens PostListActivity with the matching
 * threads, which page in as the list is scrolled to the end. The keyword is kept, so the next
 * search screen lists it in its history. A keyword made of punctuation still finds its thread, and
 * an empty keyword is refused with a toast and sends no request.
 */
package com.coloros.bbs.modules.menu.ui;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import forum.stub.ForumStore;

public class ReadingSearchTest extends ForumTestCase {

	@Test
	public void aSearchListsTheMatchingThreadsPageByPageAndIsKept() throws Exception {
		ForumStore store = server.store;
		// The 22 threads are dated i minutes back, so tip 1 is the newest; the lowercase keyword
		// below still matches their capitalized subjects.
		for (int i = 1; i <= 22; i++) {
			store.addThread("2", "Camera tip " + i, "Light " + i, store.memberByName("member2"), ForumStore.now() - i * 60);
		}
		PostSearchActivity search = Robolectric.setupActivity(PostSearchActivity.class);
		((EditText) search.findViewById(R.id.search_word)).setText("camera");
		search.findViewById(R.id.search_btn).performClick();
		// The wait needs both the single search request and the results screen to have been
		// started.
		waitFor(() -> requests("module=searchthread") == 1 && org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
		PostListActivity results = opened(search, PostListActivity.class);
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.post_list_lv)).getRefreshableView();
		waitFor(() -> shows(list, "Cameratip1"));
		// The results screen's title names the keyword.
		assertTrue(texts(results.findViewById(R.id.post_title_text).getRootView()).contains("Search: camera"));

		int firstPage = list.getCount();
		scrollToEnd(list);
		// The second page adds the two results that did not fit on the first.
		waitFor(() -> list.getCount() == firstPage + 2);
		scrollToEnd(list);
		assertTrue(texts(list).contains("Cameratip22"));
		// Exactly one page-2 request goes out, and it carries the same keyword.
		assertEquals(1, requests("module=searchthread&srchtxt=camera&page=2"));

		PostSearchActivity again = Robolectric.setupActivity(PostSearchActivity.class);
		ListView history = again.findViewById(R.id.search_history_list);
		// The keyword just used is at the top of the history.
		assertEquals("camera", history.getAdapter().getItem(0));
	}

	@Test
	public void aKeywordIsMatchedAsItIsTyped() throws Exception {
		server.store.addThread("2", "Thanks :)", "Fixed", server.store.memberByName("member2"), ForumStore.now());
		PostSearchActivity search = Robolectric.setupActivity(PostSearchActivity.class);
		((EditText) search.findViewById(R.id.search_word)).setText(":)");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
		PostListActivity results = opened(search, PostListActivity.class);
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.post_list_lv)).getRefreshableView();
		waitFor(() -> shows(list, "Thanks:)"));
	}

	@Test
	public void anEmptyKeywordIsRefused() throws Exception {
		PostSearchActivity search = Robolectric.setupActivity(PostSearchActivity.class);
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("Enter a keyword", ShadowToast.getTextOfLatestToast());
		// The pause lets any background request reach the server before the count is taken, so a
		// zero cannot come from checking too early.
		Thread.sleep(200);
		assertEquals(0, requests("module=searchthread"));
	}
}
