/*
 * Loads a linked page in the in-app browser and follows the browser's hooks one after another. It
 * checks the Referer header on the first load and the session parameters added to forum links. It
 * then checks the popup's hand-off to the system browser, file downloads into the save folder, and
 * the redirect of a thread link to the post screen. The login comes first, so the auth and saltkey
 * preferences already hold values when links are signed.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import forum.stub.ForumStore;

public class BrowserActivityTest extends ForumTestCase {

	@Test
	public void theBrowserShowsALinkedPageSignsForumLinksDownloadsFilesAndHandsThePageOn() throws Exception {
		loginAs(server, server.store.members.get("2"));
		Context app = RuntimeEnvironment.getApplication();
		String page = "http://www.example.com/phones.html";
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				new Intent(app, BrowserActivity.class).putExtra("url", page)).setup().get();
		WebView webView = browser.findViewById(R.id.webview_browser);
		ShadowWebView web = shadowOf(webView);
		assertEquals(page, web.getLastLoadedUrl());
		// Every load carries the forum site as its Referer header, even for pages on other hosts.
		assertEquals("http://bbs.forum.example", web.getLastAdditionalHttpHeaders().get("Referer"));

		String forumPage = "http://bbs.forum.example/forum.php?mod=forumdisplay&fid=2";
		// The WebView client is called directly, as the WebView would call it when a link is
		// followed inside the page.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, forumPage);
		PreferencesDB prefs = PreferencesDB.getInstance(app);
		// A forum link is reloaded with two session parameters added, holding the saved auth and
		// saltkey values in that order.
		String signed = forumPage + "&oppo_auth=" + prefs.getValue("auth") + "&oppo_saltkey=" + prefs.getValue("saltkey");
		assertEquals(signed, web.getLastLoadedUrl());

		browser.findViewById(R.id.post_title_right_btn).performClick();
		// The popup window is reached through a static field, because it is not part of the
		// activity's view tree.
		PopupWindowManager.mBrowserWindow.getContentView().findViewById(R.id.collect_browser).performClick();
		Intent system = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		// The system browser receives the signed URL, not the page as first given.
		assertEquals(signed, system.getDataString());

		ForumStore.Phone phone = server.store.phones.get(1);
		ForumStore.Rom rom = phone.roms.get(0);
		// The download listener is called as the WebView would call it. The file name comes from
		// the last path segment that the ROM builds.
		web.getDownloadListener().onDownloadStart("http://bbs.forum.example/rom/" + rom.id + "/" + rom.fileName(phone),
				"", "", "application/zip", rom.data.length);
		File file = new File(AppConstants.SAVE_DIR + rom.fileName(phone));
		// The file is written in the background, so the test waits until its length equals the
		// ROM's byte count and then compares the bytes.
		waitFor(() -> file.length() == rom.data.length);
		assertArrayEquals(rom.data, Files.readAllBytes(file.toPath()));

		BrowserActivity thread = Robolectric.buildActivity(BrowserActivity.class,
				new Intent(app, BrowserActivity.class).putExtra("url", "http://bbs.forum.example/thread-7-1-1.html")).setup().get();
		// A thread link is not loaded. The browser opens the post screen with the thread id taken
		// from the link and finishes itself.
		Intent opened = shadowOf(thread).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("7", opened.getStringExtra("tid"));
		assertTrue(thread.isFinishing());
	}
}
