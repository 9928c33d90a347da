/*
 * Runs PostUploadService directly with intents shaped like the ones the forms send: a post_type of
 * 0, a "post_params" map, and lists of picture and file paths. Each intent goes through
 * delivered(), is started with Robolectric, and the test waits for the service's toast. It then
 * checks the threads and uploads recorded by the stub server. The tests cover a picture replaced
 * by an attach tag, a thread posted only once after a slower file upload, and a refused upload
 * that posts nothing.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.coloros.bbs.ForumTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import forum.stub.ForumStore;

public class PostUploadServiceTest extends ForumTestCase {

	@Test
	public void aThreadsPictureIsUploadedAndStandsInItsMessageAsAnAttachment() throws Exception {
		loginAs(server, server.store.memberByName("member2"));
		File picture = WritingPages.picture("sky.png");
		HashMap<String, String> params = new HashMap<>();
		params.put("fid", "2");
		// The surrounding spaces are expected to be trimmed, since the stored subject is "Evening
		// sky".
		params.put("subject", " Evening sky ");
		// The picture's path stands on its own line in the message, and after upload it is
		// replaced by [attach]id[/attach].
		params.put("message", "Seen tonight\n" + picture.getPath());
		Intent intent = new Intent().putExtra("post_type", 0).putExtra("post_params", params)
				.putStringArrayListExtra("picture_list", new ArrayList<>(List.of(picture.getPath())))
				.putStringArrayListExtra("file_list", new ArrayList<String>());
		Robolectric.buildService(PostUploadService.class, delivered(intent)).create().startCommand(0, 1);

		waitFor(() -> "Posted".equals(ShadowToast.getTextOfLatestToast()));
		ForumStore.Thread t = server.store.threads.get(server.store.threads.size() - 1);
		// The attachment entry is a path, and its last segment is the upload id used in the
		// message tag and in the uploads map.
		String aid = t.posts.get(0).attachments.get(0).replaceAll(".*/", "");
		assertEquals("2", t.fid);
		assertEquals("Evening sky", t.subject);
		assertEquals("Seen tonight\n[attach]" + aid + "[/attach]", t.posts.get(0).message);
		assertEquals("sky.png", server.store.uploads.get(aid).name);
	}

	@Test
	public void aThreadWithAPictureAndAFileIsPostedOnceBothAreUp() throws Exception {
		loginAs(server, server.store.memberByName("member2"));
		File picture = WritingPages.picture("sky.png");
		File log = new File(picture.getParentFile(), "log.txt");
		// a log that takes longer to send than the picture
		java.nio.file.Files.write(log.toPath(), new byte[16 << 20]);
		int threads = server.store.threads.size();
		Intent intent = threadWithPicture(picture)
				.putStringArrayListExtra("file_list", new ArrayList<>(List.of(log.getPath())));
		Robolectric.buildService(PostUploadService.class, delivered(intent)).create().startCommand(0, 1);

		waitFor(() -> server.store.uploads.values().stream().anyMatch(u -> u.name.equals("log.txt")));
		waitFor(() -> "Posted".equals(ShadowToast.getTextOfLatestToast()));
		// The pause and the extra waitFor give a second posting, if there were one, time to reach
		// the store, so a duplicate thread would show in the count below.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(threads + 1, server.store.threads.size());
		// The single thread carries both the picture and the log as attachments.
		assertEquals(2, server.store.threads.get(threads).posts.get(0).attachments.size());
	}

	@Test
	public void aPictureThatTheForumRefusesShowsTheMessageForItsCodeAndNothingIsPosted() throws Exception {
		// Unlike the other tests, nothing logs in here. The test expects the picture upload to
		// fail with error -1 and no thread to be added.
		int threads = server.store.threads.size();
		Intent intent = threadWithPicture(WritingPages.picture("sky.png"));
		Robolectric.buildService(PostUploadService.class, delivered(intent)).create().startCommand(0, 1);

		waitFor(() -> "Upload failed (error -1)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(threads, server.store.threads.size());
	}

	/** A thread in forum 2 whose message is the picture's path, with the picture to upload. */
	private static Intent threadWithPicture(File picture) {
		HashMap<String, String> params = new HashMap<>();
		params.put("fid", "2");
		params.put("subject", "Evening sky");
		params.put("message", picture.getPath());
		// This intent has no file_list extra, and the second test adds one.
		return new Intent().putExtra("post_type", 0).putExtra("post_params", params)
				.putStringArrayListExtra("picture_list", new ArrayList<>(List.of(picture.getPath())));
	}
}
