/*
 * Logs in as member3, makes the first thread a favourite from the thread page's popup, and checks
 * three things: the store's favourite entry for that member and thread, the local "threadsfav"
 * value of "1", and the thread in MyFavoriteActivity. Opening the page again, the favourite item
 * must take no clicks, so a thread already marked cannot be added twice.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.menu.ui.MyFavoriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import forum.stub.ForumStore;

public class WritingFavouriteTest extends ForumTestCase {

	/** The thread page's "more" popup (favourite, share, author only). */
	private static View morePopup(PostContentActivity page) {
		// The popup is opened from the action bar's custom view and read back from the static
		// field PopupWindowManager keeps it in.
		page.getActionBar().getCustomView().findViewById(R.id.post_title_right_btn).performClick();
		return PopupWindowManager.mFavShareWindow.getContentView();
	}

	@Test
	public void aFavouriteThreadShowsAsOneAndInTheMembersFavourites() throws Exception {
		ForumStore.Member me = server.store.memberByName("member3");
		loginAs(server, me);
		ForumStore.Thread t = server.store.threads.get(0);
		PostContentActivity page = WritingPages.threadPage(t);
		morePopup(page).findViewById(R.id.collect_post).performClick();
		waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.favorites.stream().anyMatch(f -> f.uid.equals(me.uid) && f.tid.equals(t.tid)));
		assertEquals("1", PreferencesDB.getInstance(RuntimeEnvironment.getApplication()).getValue0("threadsfav"));

		assertFalse(morePopup(WritingPages.threadPage(t)).findViewById(R.id.collect_post).hasOnClickListeners());
		MyFavoriteActivity favourites = Robolectric.setupActivity(MyFavoriteActivity.class);
		waitFor(() -> texts(favourites.getWindow().getDecorView()).contains("Topic 1"));
	}
}
