/*
 * Drives the thread page and checks, against the forum server's store, what sending a reply does.
 * The first test goes from the home screen's Discussion tab into Topic1, sends a reply with a
 * picked picture, comments on that reply, then checks the thread author's notes and the reply
 * count in the thread list. The second fills a reply with one camera photo and three picked
 * pictures, sees the send refused without any request, and sends once one picture is removed.
 * WritingPages.pageLoaded is called after the page opens and again after a reply, because the
 * WebView reports no finished page by itself and the page asks for its replies only then.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import forum.stub.ForumStore;

public class WritingReplyTest extends ForumTestCase {

	@Test
	public void aReplyWithAPictureAndACommentOnItShowAfterSending() throws Exception {
		// member3 replies to a thread by another member, so the thread author is the one who gets
		// notes for the reply and the comment.
		ForumStore.Member me = server.store.memberByName("member3");
		loginAs(server, me);
		ForumStore.Thread t = server.store.threads.get(0); // Topic 1, pinned, by member2
		ActivityController<MainActivity> home = startHome();
		View screen = home.get().getWindow().getDecorView();
		WritingPages.openTab(home.get(), "Discussion");
		waitFor(() -> texts(screen).contains("Topic1"));
		WritingPages.clickText(screen, "Topic1");
		PostContentActivity page = opened(home.get(), PostContentActivity.class);
		WritingPages.pageLoaded(page);
		// The no-data tip shows because the thread has no replies yet, so the new reply is posts
		// index 1 and the count becomes 1.
		waitFor(() -> page.findViewById(R.id.comment_nodata_tips).getVisibility() == View.VISIBLE);

		((EditText) page.findViewById(R.id.edtContent)).setText("Agreed");
		page.findViewById(R.id.ibtnFile).performClick();
		// Item 1 of the attachment dialog is the picture picker (item 0 is the camera, as the
		// other test shows); the picker intent it starts is answered by WritingPages.picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		WritingPages.picked(page, shadowOf(page).getNextStartedActivity(), WritingPages.picture("reply.png"));
		page.findViewById(R.id.ibtnSend).performClick();
		// The reply reaches the store asynchronously, so the test waits on the store; index 0 is
		// the thread's own post.
		waitFor(() -> t.replies() == 1);
		ForumStore.Post reply = t.posts.get(1);
		waitFor(() -> ((EditText) page.findViewById(R.id.edtContent)).getText().length() == 0);
		WritingPages.pageLoaded(page); // the page reloads after the reply
		waitFor(() -> texts(page.getWindow().getDecorView()).contains("Agreed"));
		assertEquals(me.uid, reply.authorid);
		assertEquals(1, reply.attachments.size());
		// The message starts with an attach tag around the attachment's file name: replaceAll
		// drops everything up to the last slash, so a/b/reply.png gives reply.png.
		assertTrue(reply.message.startsWith("[attach]" + reply.attachments.get(0).replaceAll(".*/", "") + "[/attach]"));

		// comment_text exists only once replies are shown; tapping it opens the comment box for
		// that reply.
		page.findViewById(R.id.comment_text).performClick();
		((EditText) page.findViewById(R.id.reply_edtContent)).setText("Thanks");
		page.findViewById(R.id.reply_ibtnSend).performClick();
		waitFor(() -> reply.comments.size() == 1);
		waitFor(() -> texts(page.getWindow().getDecorView()).stream().anyMatch(s -> s.contains("Thanks")));
		assertEquals("Thanks", reply.comments.get(0).comment);
		// These are the notes for the thread's author about this thread, kept in the order they
		// were made.
		List<String> notes = server.store.notes.stream().filter(n -> n.uid.equals(t.authorid) && n.tid.equals(t.tid))
				.map(n -> n.type).collect(Collectors.toList());
		assertEquals(List.of("post", "pcomment"), notes);

		home.pause().resume(); // back on the thread list: the broadcast counted the reply
		// Runs the work that the resume posted to the main looper, so the row shows the new count
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// row climbs from the Topic1 text up to its list row, so the count that is read belongs to
		// this thread and not to another row.
		TextView replies = WritingPages.row(screen, "Topic1").findViewById(R.id.postlist_view_comments);
		assertEquals("1", replies.getText().toString());
	}

	@Test
	public void aReplyTakesACameraPhotoAndAtMostThreePictures() throws Exception {
		loginAs(server, server.store.memberByName("member3"));
		ForumStore.Thread t = server.store.threads.get(0);
		// threadPage opens the page with its replies loaded, without going through the home
		// screen.
		PostContentActivity page = WritingPages.threadPage(t);
		EditText box = page.findViewById(R.id.edtContent);
		box.setText("Views");
		page.findViewById(R.id.ibtnFile).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the camera
		Intent camera = shadowOf(page).getNextStartedActivity();
		// The camera intent names the file it expects the photo in; copying a generated PNG there
		// plays the camera's part.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(WritingPages.picture("photo.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null); // a camera returns no data
		// A taken photo goes into the text as a placeholder that holds AppConstants.TEMP_FILE.
		assertTrue(box.getText().toString().contains(AppConstants.TEMP_FILE));
		// Three more pictures from the picker make four in the text, one more than a reply takes.
		for (int i = 0; i < 3; i++) {
			page.findViewById(R.id.ibtnFile).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			WritingPages.picked(page, shadowOf(page).getNextStartedActivity(), WritingPages.picture("more" + i + ".png"));
		}
		// Counting requests before the tap shows that the refusal happens on the phone: the log
		// does not grow.
		int requests = server.log.size();
		page.findViewById(R.id.ibtnSend).performClick();
		assertEquals("亲，一次不能上传超过3张图片哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.log.size());

		Editable text = box.getText(); // the last picture is deleted from the text
		// end is just past the last TEMP_PIC_EXIT; if that marker is found at 80 and is 5 long,
		// end is 85, and the text from the last TEMP_FILE up to 85 is deleted.
		int end = text.toString().lastIndexOf(AppConstants.TEMP_PIC_EXIT) + AppConstants.TEMP_PIC_EXIT.length();
		text.delete(text.toString().lastIndexOf(AppConstants.TEMP_FILE), end);
		page.findViewById(R.id.ibtnSend).performClick();
		waitFor(() -> t.replies() == 1);
		// Three attachments arrive: one picture fewer than the refused attempt.
		assertEquals(3, t.posts.get(1).attachments.size());
	}
}
