/*
 * Opens a section's thread list from MainActivity's home header and checks its paging against the
 * stub server. With 25 threads in section 415, the first page is followed by a second page holding
 * the remaining 5. requests() counts how often page 2 is fetched, the title's menu reloads the
 * whole section, and a pull-down replaces both pages with the first one.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.modules.bean.PostInfoBean;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;

import java.util.stream.IntStream;

import forum.stub.ForumStore;

public class ReadingPostListTest extends ForumTestCase {

	@Test
	public void aSectionOfTheHomeHeaderListsItsThreadsPageByPage() throws Exception {
		ForumStore store = server.store;
		for (int i = 1; i <= 25; i++) {
			// The threads are a minute apart, so "Tip 1" is the newest and "Tip 25" the oldest.
			store.addThread("415", "Tip " + i, "How to " + i, store.memberByName("member3"), ForumStore.now() - i * 60);
		}
		MainActivity main = startMain();
		waitFor(() -> main.findViewById(R.id.home_mobile_tab2) != null);
		main.findViewById(R.id.home_mobile_tab2).performClick();
		PostListActivity screen = opened(main, PostListActivity.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.post_list_lv)).getRefreshableView();
		waitFor(() -> shows(list, "Tip1"));
		assertEquals("Tips", ((TextView) screen.findViewById(R.id.post_title_text)).getText().toString());

		int firstPage = list.getCount();
		scrollToEnd(list);
		// Scrolling to the end loads page 2, which adds exactly the 5 threads left over.
		waitFor(() -> list.getCount() == firstPage + 5);
		scrollToEnd(list);
		assertTrue(texts(list).contains("Tip25"));
		// A second scroll at the end must not fetch page 2 again.
		assertEquals(1, requests("gid=415&page=2&"));

		// the whole section again from the title's menu, and its pages
		screen.findViewById(R.id.post_title_layout).performClick();
		ListView menu = PopupWindowManager.mChildPopupWindow.getContentView().findViewById(R.id.menu_pop_list);
		// The first entry of the title menu stands for the whole section.
		assertEquals("Tips All", ((PostListActivity.ChildItemBean) menu.getAdapter().getItem(0)).getText());
		menu.performItemClick(null, 0, 0);
		// Choosing it reloads the first page, which is the second threadlist request for section
		// 415, and scrolling then fetches page 2 a second time.
		waitFor(() -> requests("module=threadlist&gid=415&thumb") == 2 && shows(list, "Tip1"));
		scrollToEnd(list);
		waitFor(() -> requests("gid=415&page=2&") == 2);
		waitFor(() -> list.getCount() == firstPage + 5);

		// a pull after the second page puts the first page in the list's place
		screen.onPullDownToRefresh(null);
		waitFor(() -> list.getCount() != firstPage + 5);
		// The positions skip the header views and the list's last position. "Tip 1" must appear
		// exactly once, which shows the refresh replaced the rows instead of appending a duplicate
		// first page.
		assertEquals(1, IntStream.range(list.getHeaderViewsCount(), list.getCount() - 1)
				.filter(i -> ((PostInfoBean) list.getItemAtPosition(i)).getSubject().equals("Tip 1")).count());
	}
}
