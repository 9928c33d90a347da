/*
 * Tests the bug report form, which reportForm reaches by starting the main screen, opening the
 * Feedback tab and tapping publish. The first test fills each field, attaches three pictures and
 * removes two, adds a log file, and then checks the thread the store records and its place in the
 * feedback list. The second test walks the checks made before any request and a refusal whose text
 * comes from the server. Both log in as member1 first; clearing the server's sessions is what
 * makes the second one fail.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import forum.stub.ForumStore;

public class WritingBugReportTest extends ForumTestCase {

	/** The bug report form, from the publish button on the feedback tab. */
	private static PostBugActivity reportForm() throws Exception {
		MainActivity main = startMain();
		WritingPages.openTab(main, "Feedback");
		return WritingPages.publish(main, PostBugActivity.class);
	}

	@Test
	public void aBugReportWithPicturesAndAFileOpensItsThreadAndIsInTheFeedbackList() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		PostBugActivity form = reportForm();
		// each time the module popup opens it offers the same modules
		form.findViewById(R.id.buglist_bug_module_text).performClick();
		// Closing and reopening the module popup checks that it offers the same modules again, so
		// the pick by position below still finds Notifications.
		PopupWindowManager.mChooseModeWindow.dismiss();
		form.findViewById(R.id.buglist_bug_module_text).performClick();
		WritingPages.pickInPopup(0, 1); // System feedback / Notifications
		assertEquals("Notifications", ((TextView) form.findViewById(R.id.buglist_bug_module_text)).getText().toString());
		((Spinner) form.findViewById(R.id.buglist_bug_type_spinner)).setSelection(1); // Suggestion
		// Lets the spinner's selection reach the form before the text fields are typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.buglist_bug_title_edit, "Badge stays");
		type(form, R.id.buglist_bug_profile_edit, "The badge stays after reading");
		type(form, R.id.buglist_additional_remarks_edit, "Since the update");
		type(form, R.id.buglist_bug_phone, "5550100");
		type(form, R.id.buglist_bug_qq, "12345");

		// three pictures; the first and the last are removed again
		for (int i = 0; i < 3; i++) {
			form.findViewById(R.id.buglist_choose_picture_image).performClick();
			WritingPages.picked(form, shadowOf(form).getNextStartedActivity(), WritingPages.picture("bug" + i + ".png"));
		}
		// Once three pictures are attached the add-picture button is hidden.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.buglist_choose_picture_image).getVisibility());
		LinearLayout pictures = form.findViewById(R.id.buglist_picture_grid);
		pictures.getChildAt(0).findViewById(R.id.bugpost_picture_delete).performClick();
		// After child 0 (bug0) goes, bug1 and bug2 remain, so child 1 is bug2; only bug1 is left,
		// as checked below.
		pictures.getChildAt(1).findViewById(R.id.bugpost_picture_delete).performClick();
		File log = new File(Environment.getExternalStorageDirectory(), "crash.log");
		Files.writeString(log.toPath(), "crash at start");
		form.findViewById(R.id.buglist_choose_file_image).performClick();
		// The file picker's answer is passed in as a result carrying the log file's URI.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));

		form.findViewById(R.id.buglist_submit).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent page = shadowOf(form).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), page.getComponent().getClassName());
		ForumStore.Thread t = server.store.thread(page.getStringExtra("tid"));
		assertEquals("309", t.fid);
		assertEquals("Badge stays", t.subject);
		// The summary and the additional remarks are joined with a newline to form the message.
		assertEquals("The badge stays after reading\nSince the update", t.posts.get(0).message);
		// Spinner position 1, Suggestion, is sent as type "2".
		assertEquals("2", t.bug.get("type"));
		assertEquals("12345", t.bug.get("qq_number"));
		List<String> pictureUrls = t.posts.get(0).attachments;
		assertEquals(1, pictureUrls.size());
		// The last path segment of an attachment URL is its key in the store's uploads.
		assertEquals("bug1.png", server.store.uploads.get(pictureUrls.get(0).replaceAll(".*/", "")).name);
		assertEquals("crash at start", new String(server.store.uploads.get(t.bug.get("bug_log_attachnew")).data));

		MainActivity again = startMain();
		WritingPages.openTab(again, "Feedback");
		// A new main screen fetches the feedback list again, which must now include the report.
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("Badge stays"));
	}

	@Test
	public void aReportNeedsAModuleTitleAndSummaryAndARefusalShowsTheServersText() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		PostBugActivity form = reportForm();
		// The log size taken here shows that the three refused submissions sent no request.
		int requests = server.log.size();
		form.findViewById(R.id.buglist_submit).performClick();
		assertEquals("Please choose a module", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.buglist_bug_module_text).performClick();
		WritingPages.pickInPopup(1, 0); // Camera feedback / Photos
		form.findViewById(R.id.buglist_submit).performClick();
		assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
		type(form, R.id.buglist_bug_title_edit, "Blurry");
		form.findViewById(R.id.buglist_submit).performClick();
		assertEquals("Please enter a summary", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.log.size());

		type(form, R.id.buglist_bug_profile_edit, "Photos are blurry");
		server.store.sessions.clear(); // the session ended on the server
		form.findViewById(R.id.buglist_submit).performClick();
		waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal must not open a thread page.
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
