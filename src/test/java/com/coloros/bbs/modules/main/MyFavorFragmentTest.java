/*
 * Tests the favourites page that the main menu opens. Pages of 20 are loaded in turn by pull-up
 * and one entry is deleted after its confirmation dialog. A second test fails the first load
 * through an unused proxy port and checks that the reload button brings the list back. Both tests
 * log in before startMain, so the page's requests carry the member's session.
 */
package com.coloros.bbs.modules.main;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import forum.stub.ForumStore;

public class MyFavorFragmentTest extends ForumTestCase {

	@Test
	public void favouritesPageAndOneIsDeletedAfterItsConfirmation() throws Exception {
		ForumStore store = server.store;
		ForumStore.Member me = store.memberByName("member1");
		// 21 favourites (two pages), the newest first: Topic 21 ... Topic 1
		for (int i = 0; i < 21; i++) {
			// The times run from i = 0 at now - 3600 to i = 20 at now - 2400, so the thread at
			// index 20 is the newest and is listed first.
			store.addFavorite(me, store.threads.get(i), ForumStore.now() - 3600 + i * 60);
		}
		// Another member's favourite must not appear here, but it stays in the store, which is why
		// 21 remain after one deletion below.
		store.addFavorite(store.memberByName("member2"), store.threads.get(0), ForumStore.now());
		loginAs(server, me);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_mycollect_btn).performClick();
		// Executing the pending transaction makes the fragment findable right away.
		main.getFragmentManager().executePendingTransactions();
		// a pull before the first page has come only closes the bar
		((MyFavorFragment) main.getFragmentManager().findFragmentById(R.id.content_layout)).onPullUpToRefresh(null);
		View content = main.findViewById(R.id.content_layout);
		waitFor(() -> texts(content).contains("Topic 21"));
		ListView list = lists(content).get(0);
		// The list holds one row besides the 20 favourites of the first page.
		assertEquals(1 + 20, list.getCount());
		MyFavorFragment fragment = (MyFavorFragment) main.getFragmentManager().findFragmentById(R.id.content_layout);
		// This pull asks for the second page, which holds the one remaining favourite.
		fragment.onPullUpToRefresh(null);
		waitFor(() -> list.getCount() == 1 + 21);

		View first = (View) withText(list, "Topic 21").getParent().getParent();
		first.findViewById(R.id.fav_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete runs only after the positive button is pressed, and the list reloads without
		// the entry.
		waitFor(() -> list.getCount() == 1 + 20 && !texts(list).contains("Topic 21"));
		assertTrue(texts(list).contains("Topic 20"));
		assertTrue(store.favorites.stream().noneMatch(f -> f.uid.equals(me.uid) && f.tid.equals(store.threads.get(20).tid)));
		// 22 favourites were stored in all, so 21 are left after the one deletion.
		assertEquals(21, store.favorites.size());
	}

	@Test
	public void afterAnErrorTheReloadButtonBringsTheListBack() throws Exception {
		ForumStore.Member me = server.store.memberByName("member1");
		server.store.addFavorite(me, server.store.threads.get(0), ForumStore.now());
		loginAs(server, me);
		MainActivity main = startMain();
		String port = System.getProperty("http.proxyPort");
		// The old port is kept so it can be restored before the reload.
		System.setProperty("http.proxyPort", "1"); // nothing listens there: the request fails
		main.findViewById(R.id.menu_mycollect_btn).performClick();
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_layout) instanceof MyFavorFragment);
		View content = main.getFragmentManager().findFragmentById(R.id.content_layout).getView();
		View reload = content.findViewById(R.id.relaod_btn);
		// The button appears only once the failed request has been handled.
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		System.setProperty("http.proxyPort", port);
		reload.performClick();
		waitFor(() -> texts(content).contains("Topic 1"));
		// A successful reload hides the button again.
		assertEquals(View.GONE, reload.getVisibility());
	}
}
