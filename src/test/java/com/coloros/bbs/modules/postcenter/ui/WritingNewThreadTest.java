/*
 * Drives PostBlogActivity, the new-thread screen, from the publish button to the thread the store
 * records. sent taps send, waits for the thread page intent and looks the thread up by its tid;
 * newThread logs in and presets forum and title for the picture tests. Pictures come from the
 * folder and preview screens, from the camera's EXTRA_OUTPUT file, or from a shared URI. The tests
 * check that each becomes an [attach] tag in the message. Other tests cover the checks made before
 * sending, a restored draft, and pictures kept when the screen is rebuilt.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.image.ChooseImageActivity;
import com.coloros.bbs.common.image.PreviewImageActivity;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import forum.stub.ForumStore;

public class WritingNewThreadTest extends ForumTestCase {

	/** Sends the new thread; the thread that the thread page it opens shows. */
	private ForumStore.Thread sent(PostBlogActivity blog) throws Exception {
		blog.findViewById(R.id.post_title_right_textBtn).performClick();
		waitFor(() -> shadowOf(blog).peekNextStartedActivity() != null);
		// The thread is found through the tid of the thread page the screen opens after a
		// successful send.
		return server.store.thread(shadowOf(blog).getNextStartedActivity().getStringExtra("tid"));
	}

	@Test
	public void aNewThreadWithAPictureIsPostedAndShownInItsForum() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		// The picture is placed before the main screen starts so the chooser finds it.
		WritingPages.picture("beach.png"); // in the media store
		MainActivity main = startMain();
		PostBlogActivity blog = WritingPages.publish(main, PostBlogActivity.class);
		blog.findViewById(R.id.publish_post_model).performClick();
		WritingPages.pickInPopup(0, 0); // Discussion / System
		((EditText) blog.findViewById(R.id.edttitle)).setText("Battery tips");
		((EditText) blog.findViewById(R.id.edtContent)).setText("Dim the screen. ");

		// the picture: folder, picture, preview, OK
		blog.findViewById(R.id.ibtnFile).performClick();
		Intent chooseIntent = shadowOf(blog).getNextStartedActivity();
		// Robolectric only records started activities, so each screen in the chain is built by
		// hand from the intent it was given.
		ChooseImageActivity choose = Robolectric.buildActivity(ChooseImageActivity.class, chooseIntent).setup().get();
		((ListView) choose.findViewById(R.id.choose_floder_lv)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = choose.findViewById(R.id.choose_image_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		choose.findViewById(R.id.choose_view_pic).performClick();
		Intent previewIntent = shadowOf(choose).getNextStartedActivity();
		PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, previewIntent).setup().get();
		preview.findViewById(R.id.preview_ok_btn).performClick();
		// Results go back in the reverse order the screens opened: preview to chooser, then
		// chooser to the new-thread screen.
		shadowOf(choose).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		shadowOf(blog).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

		blog.findViewById(R.id.post_title_right_textBtn).performClick();
		waitFor(() -> shadowOf(blog).peekNextStartedActivity() != null);
		Intent page = shadowOf(blog).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), page.getComponent().getClassName());
		ForumStore.Thread t = server.store.thread(page.getStringExtra("tid"));
		assertEquals("2", t.fid);
		assertEquals("Battery tips", t.subject);
		assertEquals(1, t.posts.get(0).attachments.size());
		String aid = t.posts.get(0).attachments.get(0).replaceAll(".*/", "");
		assertTrue(server.store.uploads.get(aid).data.length > 0);
		// The uploaded picture's tag comes before the text, and trim drops the trailing space
		// typed above.
		assertEquals("[attach]" + aid + "[/attach]Dim the screen.", t.posts.get(0).message.trim());

		WritingPages.openTab(main, "Discussion");
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("Batterytips"));
	}

	@Test
	public void anEmptyTitleOrBodyIsRefusedAndASubForumTakesItsType() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		MainActivity main = startMain();
		PostBlogActivity blog = WritingPages.publish(main, PostBlogActivity.class);
		// Title, content and forum are checked in that order, and none of the refusals sends a
		// request.
		int requests = server.log.size();
		blog.findViewById(R.id.post_title_right_textBtn).performClick();
		assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
		((EditText) blog.findViewById(R.id.edttitle)).setText("Sunset");
		blog.findViewById(R.id.post_title_right_textBtn).performClick();
		assertEquals("Please enter the content", ShadowToast.getTextOfLatestToast());
		((EditText) blog.findViewById(R.id.edtContent)).setText("Taken at the lake");
		blog.findViewById(R.id.post_title_right_textBtn).performClick();
		assertEquals("Please choose a forum", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.log.size());

		blog.findViewById(R.id.publish_post_model).performClick();
		WritingPages.pickInPopup(0, 1); // Discussion / Photography
		blog.findViewById(R.id.publish_post_second_text).performClick();
		WritingPages.pickInPopup(0, 1); // Wallpapers / Portrait
		ForumStore.Thread t = sent(blog);
		assertEquals("5", t.fid);
		// Choosing a second-level type changes the forum to "5" and adds typeid "2".
		assertEquals("2", t.typeid);
		assertEquals("Taken at the lake", t.posts.get(0).message);
	}

	@Test
	public void aRestoredDraftPostsToTheForumItWasWrittenFor() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		MainActivity main = startMain();
		PostBlogActivity blog = WritingPages.publish(main, PostBlogActivity.class);
		blog.findViewById(R.id.publish_post_model).performClick();
		WritingPages.pickInPopup(0, 1); // Discussion / Photography
		((EditText) blog.findViewById(R.id.edttitle)).setText("Night shots");
		((EditText) blog.findViewById(R.id.edtContent)).setText("Use a tripod");
		blog.findViewById(R.id.post_title_left_btn).performClick();
		// Confirming the dialog on leaving keeps the draft and closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(blog.isFinishing());

		PostBlogActivity again = WritingPages.publish(main, PostBlogActivity.class);
		assertEquals("Photography", ((TextView) again.findViewById(R.id.publish_post_model)).getText().toString());
		assertEquals("Night shots", ((EditText) again.findViewById(R.id.edttitle)).getText().toString());
		ForumStore.Thread t = sent(again);
		// The same Discussion / Photography pick without a type posts to forum "3".
		assertEquals("3", t.fid);
		assertEquals("Use a tripod", t.posts.get(0).message);
	}

	/** member1's new thread in Discussion / System, with its title. */
	private PostBlogActivity newThread(String title) throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		PostBlogActivity blog = WritingPages.publish(startMain(), PostBlogActivity.class);
		blog.findViewById(R.id.publish_post_model).performClick();
		WritingPages.pickInPopup(0, 0);
		((EditText) blog.findViewById(R.id.edttitle)).setText(title);
		return blog;
	}

	@Test
	public void atMostFivePicturesFromThePickerOrTheCameraAreTakenAndEachIsUploaded() throws Exception {
		PostBlogActivity blog = newThread("Five views");
		((EditText) blog.findViewById(R.id.edtContent)).setText("From the hill");
		// The camera result carries no data, so the picture must be read from the EXTRA_OUTPUT
		// file, which the test fills first.
		blog.findViewById(R.id.ibtnCamera).performClick(); // one from the camera, which returns no data
		Intent camera = shadowOf(blog).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(WritingPages.picture("photo.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(blog).receiveResult(camera, Activity.RESULT_OK, null);
		// One camera picture plus four picked ones reach the limit of five.
		for (int i = 1; i < 5; i++) {
			blog.findViewById(R.id.ibtnFile).performClick();
			WritingPages.picked(blog, shadowOf(blog).getNextStartedActivity(), WritingPages.picture("view" + i + ".png"));
		}
		blog.findViewById(R.id.ibtnFile).performClick();
		assertEquals("At most 5 pictures", ShadowToast.getTextOfLatestToast());
		// The sixth attempt starts no picker.
		assertEquals(null, shadowOf(blog).getNextStartedActivity());

		ForumStore.Post first = sent(blog).posts.get(0);
		assertEquals(5, first.attachments.size());
		for (String url : first.attachments) {
			assertTrue(first.message.contains("[attach]" + url.replaceAll(".*/", "") + "[/attach]"));
		}
	}

	@Test
	public void picturesStayAttachedWhenTheScreenIsBuiltAgain() throws Exception {
		PostBlogActivity blog = newThread("Two views");
		for (int i = 1; i <= 2; i++) {
			blog.findViewById(R.id.ibtnFile).performClick();
			WritingPages.picked(blog, shadowOf(blog).getNextStartedActivity(), WritingPages.picture("turn" + i + ".png"));
		}
		Bundle state = new Bundle();
		// Saving and rebuilding with the same intent and bundle is what a rotation does.
		blog.onSaveInstanceState(state); // as when the screen turns
		PostBlogActivity again = Robolectric.buildActivity(PostBlogActivity.class, blog.getIntent()).setup(state).get();

		ForumStore.Post first = sent(again).posts.get(0);
		assertEquals(2, first.attachments.size());
		// With the tags removed, no "/" may remain; a local path would mean a picture was kept as
		// a path and never uploaded.
		assertFalse(first.message.replaceAll("\\[/?attach\\]", "").contains("/")); // no path left unsent
	}

	@Test
	public void aSharedTextOrPictureOpensTheNewThreadScreen() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		startMain();
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
		PostBlogActivity blog = Robolectric.buildActivity(PostBlogActivity.class, text).setup().get();
		// A shared text becomes the body of the new thread.
		assertEquals("Look at this", ((EditText) blog.findViewById(R.id.edtContent)).getText().toString());

		WritingPages.picture("shared.png");
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		PostBlogActivity shared = Robolectric.buildActivity(PostBlogActivity.class, image).setup().get();
		shared.findViewById(R.id.publish_post_model).performClick();
		WritingPages.pickInPopup(0, 0); // Discussion / System
		((EditText) shared.findViewById(R.id.edttitle)).setText("Shared");
		ForumStore.Post first = sent(shared).posts.get(0);
		assertEquals(1, first.attachments.size());
		// A shared picture is attached, and the body starts with "Shared a picture".
		assertTrue(first.message.startsWith("Shared a picture"));
	}
}
