/*
 * Checks the thread reading screens against the forum store that the test server serves. sunset
 * builds a fixed thread whose counts the assertions depend on: 24 replies, 22 comments on the
 * first reply, two rates and two pictures. open starts the thread page and fetches the page HTML
 * for the caller, and replies and row find what the reply list shows. Each test changes only what
 * sunset added, so paging, author-only filtering, the comment and score lists and the picture
 * gallery can all be checked against known numbers.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.image.ImageGalleryActivity;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.PopupWindowManager;

import org.junit.Test;
import com.coloros.bbs.modules.bean.ChatItemBean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import forum.stub.ForumStore;

public class ReadingThreadTest extends ForumTestCase {

	/** A thread of member1 with two pictures, 24 replies (every fourth by member1), 22 comments on the first reply, two scores. */
	static ForumStore.Thread sunset(ForumStore s) {
		ForumStore.Member a = s.memberByName("member1"), b = s.memberByName("member2"), c = s.memberByName("member3");
		// Starting 100000 before now() keeps every reply (at most t0 + 1440) and comment (at most
		// t0 + 5022) in the past.
		long t0 = ForumStore.now() - 100000;
		ForumStore.Thread t = s.addThread("2", "Sunset photos", "Two pictures of the sunset", a, t0);
		ForumStore.Post first = t.posts.get(0);
		first.attachments.add(s.addPicture(a, 0xff8800));
		first.attachments.add(s.addPicture(a, 0x0088ff));
		for (int i = 1; i <= 24; i++) {
			// Multiples of 4 go to member1 (Reply 4, 8, … 24, six replies), other even numbers to
			// member2 and odd numbers to member3. So Reply 1 is by member3, which the first test
			// expects. The 60 step keeps reply times in the same order as i.
			s.addPost(t, "Reply " + i, i % 4 == 0 ? a : i % 2 == 0 ? b : c, t0 + i * 60);
		}
		// Index 0 is the opening post, so this is "Reply 1".
		ForumStore.Post reply = t.posts.get(1);
		reply.attachments.add(s.addPicture(c, 0x22aa22));
		for (int i = 1; i <= 22; i++) {
			// 22 comments is more than one page of 20, so the full comment list must fetch a
			// second page.
			s.addComment(reply, b, "Comment " + i, t0 + 5000 + i);
		}
		// These two rates produce the header text "2 ratings, candy +3, coins +1" and the two
		// score list rows; the fourth argument picks which credit is meant.
		s.addRate(first, b, "+3", "1", ForumStore.now());
		s.addRate(first, c, "+1", "2", ForumStore.now());
		return t;
	}

	/** Opens the thread page as a thread row does; the WebView gets the page from the stand-in, then tells the screen it is done. */
	static PostContentActivity open(ForumStore.Thread t, String[] html) throws Exception {
		// These are the extras the thread page reads: the thread id and its subject for the title.
		Intent intent = new Intent().putExtra("tid", t.tid).putExtra("post_subject", t.subject);
		PostContentActivity screen = Robolectric.buildActivity(PostContentActivity.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.post_content);
		// Under Robolectric the WebView only records the URL. The test fetches that URL itself and
		// puts the body in html[0], an out-parameter so callers can search the page.
		String url = shadowOf(web).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			html[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// onPageFinished is called by hand because no real load happens; the screen then carries
		// on as it would after a real load.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return screen;
	}

	static ListView replies(PostContentActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.post_content_lv)).getRefreshableView();
	}

	/** The row on screen whose text is this. */
	static View row(ListView list, String message) {
		// Only rows that are laid out now are searched, so a row scrolled out of view is not found
		// and the method fails.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView content = list.getChildAt(i).findViewById(R.id.comment_content);
			if (content != null && content.getText().toString().equals(message)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + message);
	}

	static boolean showsText(View v, String part) {
		shows(v);
		return texts(v).stream().anyMatch(s -> s.contains(part));
	}

	@Test
	public void theThreadPageShowsThePostTheRepliesTheirPagesAndTheAuthorOnly() throws Exception {
		ForumStore.Thread t = sunset(server.store);
		String[] html = new String[1];
		PostContentActivity screen = open(t, html);
		assertTrue(html[0].contains("Sunset photos") && html[0].contains("Two pictures of the sunset"));
		// The second picture of the opening post must be embedded in the page by its URL.
		assertTrue(html[0].contains(t.posts.get(0).attachments.get(1)));
		ListView list = replies(screen);
		waitFor(() -> shows(list, "Reply 1", "member3"));
		assertTrue(showsText(list, "Comment 22"));
		// Derived from the two rates added in sunset.
		assertEquals("2 ratings, candy +3, coins +1",
				((TextView) screen.findViewById(R.id.comment_louzhu_score_text)).getText().toString());
		// the reply's picture, fetched from the stand-in
		ImageView picture = row(list, "Reply 1").findViewById(R.id.comment_image1);
		assertEquals(View.VISIBLE, picture.getVisibility());
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		// The list is scrolled to its end again until the last reply appears. With 24 replies,
		// exactly one page=2 request and no page=3 request shows that loading stops after the last
		// page.
		waitFor(() -> { scrollToEnd(list); return shows(list, "Reply 24"); });
		assertEquals(1, requests("page=2"));
		assertEquals(0, requests("page=3"));

		// The popup is kept in a static field, so it is cleared first; the next lines then read
		// the popup this click creates, not one left by an earlier test.
		PopupWindowManager.mFavShareWindow = null;
		((View) screen.findViewById(R.id.post_content_lv).getRootView().findViewById(R.id.post_title_right_btn)).performClick();
		PopupWindowManager.mFavShareWindow.getContentView().findViewById(R.id.post_title_louzhu).performClick();
		waitFor(() -> requests("authorid=" + t.authorid) == 1);
		list.setSelection(0);
		// With author only on, just member1's replies (4, 8, …) remain, and the member3 row "Reply
		// 1" is gone.
		waitFor(() -> shows(list, "Reply 4", "Reply 8") && !texts(list).contains("Reply 1"));
	}

	@Test
	public void theMoreLinkListsAllCommentsOfAReplyAndTheScoresListTheirs() throws Exception {
		ForumStore.Thread t = sunset(server.store);
		PostContentActivity screen = open(t, new String[1]);
		ListView list = replies(screen);
		waitFor(() -> shows(list, "Reply 1"));
		// tvmore is the link under a reply that leads to all of its comments.
		row(list, "Reply 1").findViewById(R.id.tvmore).performClick();
		PostCommentListActivity comments = opened(screen, PostCommentListActivity.class);
		ListView all = ((PullToRefreshListView) comments.findViewById(R.id.post_comment_list)).getRefreshableView();
		assertTrue(texts(comments.findViewById(R.id.comment_content).getRootView()).containsAll(List.of("member3", "Reply 1")));
		// newest first, 20 a page
		waitFor(() -> shows(all, "member2：Comment 22"));
		waitFor(() -> { scrollToEnd(all); return shows(all, "member2：Comment 1"); });
		assertEquals(2, requests("module=commentlist"));
		// Both comment list requests are counted, and exactly one of them asks for page 2.
		assertEquals(1, server.log.stream().filter(r -> r.contains("module=commentlist") && r.contains("page=2")).count());

		screen.findViewById(R.id.comment_louzhu_score_list).performClick();
		PostContentScoreListActivity scores = opened(screen, PostContentScoreListActivity.class);
		ListView rows = ((PullToRefreshListView) scores.findViewById(R.id.post_score_list)).getRefreshableView();
		waitFor(() -> shows(rows, "member2", "Candy +3", "member3", "Coins +1"));
	}

	@Test
	public void theCommentsOfAPostThatIsGoneAreRefused() throws Exception {
		ChatItemBean post = new ChatItemBean();
		post.setTid("1");
		// The "post" extra carries a whole ChatItemBean. Its pid is one the store has no post for,
		// so the screen shows the server's refusal and closes.
		post.setPid("9999");
		post.setAuthor("member1");
		post.setDateline("2024-01-01 10:00");
		post.setMessage("Gone");
		PostCommentListActivity screen = Robolectric.buildActivity(PostCommentListActivity.class,
				new Intent().putExtra("post", post)).setup().get();
		waitFor(screen::isFinishing);
		assertEquals("The post does not exist", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureOfThePageOpensTheGalleryToSwipeSaveAndShare() throws Exception {
		ForumStore.Thread t = sunset(server.store);
		String[] html = new String[1];
		PostContentActivity screen = open(t, html);
		// a tap on the page's second picture: its script hands the app every picture of the page
		Matcher img = Pattern.compile("<img src=\"([^\"]*)\"").matcher(html[0]);
		JSONArray list = new JSONArray();
		while (img.find()) {
			list.add(new JSONObject(Map.of("url", img.group(1))));
		}
		assertEquals(2, list.size());
		WebView web = screen.findViewById(R.id.post_content);
		((PostContentView.Js) shadowOf(web).getJavascriptInterface("coloros"))
				.viewImage(new JSONObject(Map.of("curr", 1, "imgList", list)).toJSONString());
		// Runs the posted work so the start of the gallery is recorded before opened() looks for
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		ImageGalleryActivity gallery = opened(screen, ImageGalleryActivity.class);
		TextView counter = gallery.findViewById(R.id.viewer_navigation);
		assertEquals("2/2", counter.getText().toString());
		View pager = gallery.findViewById(R.id.viewer);
		// Reflection is used because the pager's class is not referenced here; moving to item 0
		// must update the counter to "1/2".
		pager.getClass().getMethod("setCurrentItem", int.class).invoke(pager, 0);
		assertEquals("1/2", counter.getText().toString());
		ImageView shown = (ImageView) pager.getClass().getField("mCurrentView").get(pager);
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);

		shown.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The saved file is named after the last path segment of the first picture's URL plus
		// ".jpg".
		File saved = new File(AppConstants.SAVE_IMAGE_DIR, list.getJSONObject(0).getString("url").replaceAll(".*/", "") + ".jpg");
		assertTrue(saved.exists());
		assertEquals("Saved to " + AppConstants.SAVE_IMAGE_DIR, ShadowToast.getTextOfLatestToast());
		// the picture saved is still the one on screen
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());

		shown.performLongClick();
		// Item 1 of the long-press dialog is share: a chooser wraps an ACTION_SEND whose stream is
		// the file that was saved above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
