/*
 * Tests the bug feedback form, which is a preference screen of option rows plus text fields, and
 * its hand-off to PostUploadService. form() opens the form for a forum id and waits until the
 * level and ROM rows become selectable, which happens once their options load. choose(), type(),
 * attach() and send() then act as a user would, and send() reads the "post_params" map from the
 * intent of the service the form starts. One test runs that intent through the real service
 * against the stub server and checks the thread, its bug fields, the uploads, the thread counter,
 * the cleared draft and the Feedback tab. The others cover keeping a draft on back, choosing a
 * model, a draft's model and ROM, and refusing a wrong file type and an empty description.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvofen.support.preference.ColorActivityDialogPreference;
import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.storage.DraftStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import forum.stub.ForumStore;

public class PostFeedbackActivityTest extends ForumTestCase {

	/** The system copies a started service's intent at once; Robolectric keeps the caller's lists, which the form clears right after. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class CopiedServiceIntents extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			return super.startService(delivered(service));
		}
	}

	/** The form as WriteEntryActivity's feedback picker opens it (extra fid), with its options loaded. */
	private static PostFeedbackActivity form(String fid) throws Exception {
		PostFeedbackActivity form = Robolectric.buildActivity(PostFeedbackActivity.class, new Intent().putExtra("fid", fid)).setup().get();
		// Both rows stay unselectable until their option lists have arrived from the server.
		waitFor(() -> pref(form, R.string.bug_level).isSelectable() && pref(form, R.string.bug_rom_version).isSelectable());
		return form;
	}

	private static ColorActivityDialogPreference pref(PostFeedbackActivity form, int key) {
		// Preferences are looked up by their key, which is the resource string.
		return (ColorActivityDialogPreference) form.findPreference(form.getString(key));
	}

	/** Taps the option's row, then the entry in the dialog that it opens. */
	private static void choose(PostFeedbackActivity form, int key, String entry) {
		ColorActivityDialogPreference p = pref(form, key);
		ListView rows = form.getListView();
		// Finds the list position whose adapter item is the preference itself and clicks that
		// position, which opens the preference's dialog.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) == p) {
				rows.performItemClick(null, i, i);
			}
		}
		// The dialog's entry list is the first child of its content view.
		ListView entries = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The entry must be one of the preference's entries, because its index is both the
		// position and the id that get clicked.
		int index = java.util.Arrays.asList(p.getEntries()).indexOf(entry);
		entries.performItemClick(null, index, index);
		// Running the main looper lets the dialog's choice reach the row's summary before callers
		// read it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the filled form: the fields that it hands the upload service. */
	@SuppressWarnings("unchecked")
	private static java.util.Map<String, String> send(PostFeedbackActivity form) {
		// The description must be filled, because a form without one is refused and starts no
		// service.
		type(form, R.id.feedback_subject, "Blurry");
		type(form, R.id.feedback_description, "Photos are blurry");
		type(form, R.id.feedback_operation, "Take a photo");
		shadowOf(form).clickMenuItem(R.id.send);
		// The options and typed fields travel as one serialized map under "post_params".
		return (java.util.Map<String, String>) shadowOf(form).getNextStartedService().getSerializableExtra("post_params");
	}

	/** Hands the form the file that the picker that its button opened returns. */
	private static void attach(Activity form, int button, File file) {
		form.findViewById(button).performClick();
		// The button starts a picker activity, and its result hands back the file as a URI.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	@Config(shadows = CopiedServiceIntents.class)
	public void aSentFormIsUploadedByTheServiceAsAFeedbackThreadOfItsModule() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		PostFeedbackActivity form = form("309");
		// The "Minor" level reaches the thread as bug_level "3".
		choose(form, R.string.bug_level, "Minor");
		type(form, R.id.feedback_subject, "Badge stays");
		type(form, R.id.feedback_description, "The badge stays after reading");
		type(form, R.id.feedback_operation, "Read a message");
		type(form, R.id.qq_number, "12345");
		attach(form, R.id.choose_img_btn, WritingPages.picture("shot.png"));
		// Two pictures are attached and then the second one (child 1) is removed, so only shot.png
		// may end up among the post's attachments.
		attach(form, R.id.choose_img_btn, WritingPages.picture("gone.png"));
		((ViewGroup) form.findViewById(R.id.attached_img_list_view)).getChildAt(1).findViewById(R.id.bugpost_picture_delete).performClick();
		File log = new File(Environment.getExternalStorageDirectory(), "log.txt");
		// The log is "crash at start\n", which is 15 characters, repeated 1000 times, giving 15000
		// bytes. Later it is compared byte for byte with the upload.
		Files.writeString(log.toPath(), "crash at start\n".repeat(1000));
		attach(form, R.id.choose_file_btn, log);

		// Sending only hands the work to the service: the toast appears and the form finishes
		// right away, before anything is uploaded.
		shadowOf(form).clickMenuItem(R.id.send);
		assertEquals("Sending in the background", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		Intent sent = shadowOf(form).getNextStartedService();
		// The test starts the service itself from the captured intent, so the upload and the
		// posting run here.
		Robolectric.buildService(PostUploadService.class, sent).create().startCommand(0, 1);
		waitFor(() -> "Posted".equals(ShadowToast.getTextOfLatestToast()));
		ForumStore.Thread t = server.store.threads.get(server.store.threads.size() - 1);
		assertEquals("309", t.fid);
		assertEquals("Badge stays", t.subject);
		// The post's message is the description, a newline, then the operation steps.
		assertEquals("The badge stays after reading\nRead a message", t.posts.get(0).message);
		// A1001 and "1.3.0 beta2" are the model and ROM the form starts with, because this test
		// chooses neither.
		assertEquals("A1001", t.bug.get("phone_type"));
		assertEquals("1.3.0 beta2", t.bug.get("rom"));
		assertEquals("3", t.bug.get("bug_level"));
		assertEquals("12345", t.bug.get("qq_number"));
		assertEquals(1, t.posts.get(0).attachments.size());
		// An attachment entry is a path, and its last segment is the key of the upload in the
		// store.
		assertEquals("shot.png", server.store.uploads.get(t.posts.get(0).attachments.get(0).replaceAll(".*/", "")).name);
		// bug_log_attachnew holds the upload key of the log file rather than its content.
		assertEquals(Files.readString(log.toPath()), new String(server.store.uploads.get(t.bug.get("bug_log_attachnew")).data));
		assertEquals("1", PreferencesDB.getInstance(RuntimeEnvironment.getApplication()).getValue("threads"));
		// The draft saved for forum 309 is cleared once the thread is posted.
		assertTrue(DraftStore.getInstance(RuntimeEnvironment.getApplication()).getDraft("309").isEmpty());

		MainActivity main = startMain();
		WritingPages.openTab(main, "Feedback");
		// The new thread must be listed in the main screen's Feedback tab.
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("Badge stays"));
	}

	@Test
	public void theFormKeepsItsDraftWhenLeftWithSave() throws Exception {
		PostFeedbackActivity form = form("309");
		type(form, R.id.feedback_subject, "Half written");
		form.onBackPressed();
		// button1, the dialog's positive button, saves the draft before the form finishes.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());

		// A new form for the same fid must restore the saved subject from the draft store.
		PostFeedbackActivity again = form("309");
		assertEquals("Half written", ((EditText) again.findViewById(R.id.feedback_subject)).getText().toString());
	}

	@Test
	public void aChoiceInItsDialogIsShownInTheRowAndSent() throws Exception {
		PostFeedbackActivity form = form("310");
		// Forum 310's form starts with A1001 in the model row, and choosing A2001 must replace it
		// there and in the sent fields.
		choose(form, R.string.bug_phone_model, "A2001");
		assertTrue(texts(form.getListView()).contains("A2001"));
		assertFalse(texts(form.getListView()).contains("A1001"));
		assertEquals("A2001", send(form).get("phone_type"));
	}

	@Test
	public void aDraftsModelAndRomAreShownAndSent() throws Exception {
		// Gives the store's second phone a ROM "2.0.0", the version named by the draft below, with
		// a release time 30 days back, expressed in seconds.
		server.store.addRom(server.store.phones.get(1), "official", "2.0.0", 1024, System.currentTimeMillis() / 1000 - 30 * 86400);
		// The draft is keyed by fid "311", the same fid the form is opened with.
		DraftStore.getInstance(RuntimeEnvironment.getApplication()).saveDraft(new java.util.HashMap<>(java.util.Map.of("fid", "311",
				"phone_type", "A2001", "rom_version", "2.0.0", "feedback_pic", "", "feedback_files", "")));
		PostFeedbackActivity form = form("311");
		assertTrue(texts(form.getListView()).containsAll(java.util.List.of("A2001", "2.0.0")));
		java.util.Map<String, String> sent = send(form);
		assertEquals("A2001", sent.get("phone_type"));
		// The draft's rom_version is sent under the key "rom".
		assertEquals("2.0.0", sent.get("rom"));
	}

	@Test
	public void aShortLogIsAdded() throws Exception {
		PostFeedbackActivity form = form("309");
		File log = new File(Environment.getExternalStorageDirectory(), "short.txt");
		// A log of one 15-character line is still accepted and gets its own row.
		Files.writeString(log.toPath(), "crash at start\n");
		attach(form, R.id.choose_file_btn, log);
		assertEquals(1, ((ViewGroup) form.findViewById(R.id.attached_file_list_view)).getChildCount());
	}

	@Test
	public void aFileOfAnotherTypeAndAnEmptyDescriptionAreRefused() throws Exception {
		PostFeedbackActivity form = form("309");
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		// The 10000 zero bytes are refused because of the .jpg extension, before the description
		// is even checked.
		Files.write(photo.toPath(), new byte[10000]);
		attach(form, R.id.choose_file_btn, photo);
		assertEquals("Only rar, zip, txt and mp4 files can be added", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) form.findViewById(R.id.attached_file_list_view)).getChildCount());

		type(form, R.id.feedback_subject, "Blurry");
		// Only the subject is filled, so sending is refused with a toast and no service is
		// started.
		shadowOf(form).clickMenuItem(R.id.send);
		assertEquals("Please enter a description", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedService());
	}
}
