/*
 * Drives the Phones tab of MainActivity. The tab lists the phones of one brand at a time and
 * switches brand from the row of brand icons. Each phone row opens that phone's forum in
 * PostListActivity or the ROM download screen. The second test loads the tab and one phone forum
 * while online, then removes the active network and rebuilds MainActivity to check that the tab
 * still shows the list it fetched earlier.
 */
package com.coloros.bbs.modules.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;
import com.coloros.bbs.modules.postcenter.ui.RomDownloadActivity;
import com.coloros.bbs.modules.postcenter.ui.WritingPages;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import forum.stub.ForumStore;

public class MobileTabViewTest extends ForumTestCase {

	@Test
	public void thePhonesTabListsEachBrandsPhonesAndOpensTheirForumAndRoms() throws Exception {
		// The first phone in the store is Phone A1; one thread posted today in its forum produces
		// "Today: 1  Total: 1".
		ForumStore.Phone a1 = server.store.phones.get(0);
		server.store.addThread(a1.fid, "Battery", "How long does it last?", server.store.members.get("1"), ForumStore.now());
		MainActivity main = startMain();
		View screen = main.getWindow().getDecorView();
		((View) withText(screen, "Phones").getParent()).performClick();
		waitFor(() -> texts(screen).contains("Phone A1"));
		assertTrue(texts(screen).containsAll(List.of("Phone A1", "Today: 1  Total: 1", "Phone A2")));
		// At first only the first brand's phones are listed.
		assertFalse(texts(screen).contains("Phone B1"));
		// the phone's picture from the stand-in (64 x 48) replaces the default one (48 x 48)
		ImageView picture = WritingPages.row(screen, "Phone A1").findViewById(R.id.mobile_icon);
		// The cast works only while the icon's drawable is backed by a bitmap.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

		ViewGroup brands = screen.findViewById(R.id.mobile_brand_layout);
		// Child 1 is the second brand; its phones replace the first brand's.
		brands.getChildAt(1).findViewById(R.id.mobile_brand_icon).performClick();
		waitFor(() -> texts(screen).contains("Phone B1"));
		assertFalse(texts(screen).contains("Phone A1"));

		// Switches back to the first brand so that the Phone A1 row exists again for the next two
		// clicks.
		brands.getChildAt(0).findViewById(R.id.mobile_brand_icon).performClick();
		waitFor(() -> texts(screen).contains("Phone A1"));
		WritingPages.row(screen, "Phone A1").findViewById(R.id.mobile_to_form).performClick();
		Intent forum = shadowOf(main).getNextStartedActivity();
		assertEquals(PostListActivity.class.getName(), forum.getComponent().getClassName());
		// Builds the forum screen from the captured intent; it lists the seeded thread and shows
		// the phone's name.
		Activity list = Robolectric.buildActivity(PostListActivity.class, forum).setup().get();
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("Battery"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("Phone A1"));

		WritingPages.row(screen, "Phone A1").findViewById(R.id.mobile_dowload_rom).performClick();
		Intent rom = shadowOf(main).getNextStartedActivity();
		assertEquals(RomDownloadActivity.class.getName(), rom.getComponent().getClassName());
		// The ROM screen receives the phone as a serialized MobileInfoBean under "model_flag", and
		// its id matches the store's phone.
		assertEquals(a1.id, ((MobileInfoBean) rom.getSerializableExtra("model_flag")).getId());
	}

	@Test
	public void offlineThePhonesTabShowsTheListItLoadedLastEvenAfterAPhonesForumWasRead() throws Exception {
		// Gives the forum opened from Phone A1 a thread for the wait below to find.
		server.store.addThread("401", "Battery", "How long does it last?", server.store.members.get("1"), ForumStore.now());
		MainActivity main = startMain();
		View screen = main.getWindow().getDecorView();
		((View) withText(screen, "Phones").getParent()).performClick();
		waitFor(() -> texts(screen).contains("Phone A1"));
		WritingPages.row(screen, "Phone A1").findViewById(R.id.mobile_to_form).performClick();
		Activity list = opened(main, PostListActivity.class);
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("Battery"));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity service report that the device is offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// A new MainActivity built from the same intent starts with no network.
		MainActivity offline = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		View again = offline.getWindow().getDecorView();
		((View) withText(again, "Phones").getParent()).performClick();
		// Phone A1 can only come from what the online run kept, because this instance has no
		// network to fetch it.
		waitFor(() -> texts(again).contains("Phone A1"));
	}
}
