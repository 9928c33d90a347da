/*
 * Tests the entry sheet WriteEntryActivity, whose entries are found by their tags for sign in,
 * post and feedback. Each call to sheet builds a fresh activity. The sign-in test checks that the
 * label follows the server's sign-in state and that the store records today's date for the member.
 * The picker tests check that choosing a forum starts the post or feedback form with that forum's
 * id.
 */
package com.coloros.bbs.modules.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.main.BBSMainActivty;
import com.coloros.bbs.modules.postcenter.ui.PostBlogActivity;
import com.coloros.bbs.modules.postcenter.ui.PostFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import forum.stub.ForumStore;

public class WriteEntryActivityTest extends ForumTestCase {

	private static WriteEntryActivity sheet() {
		// setup runs the new activity through to resumed, with an empty intent.
		return Robolectric.buildActivity(WriteEntryActivity.class, new Intent()).setup().get();
	}

	/** The label of the sign-in entry (the entries show once their animation has run). */
	private static String signInLabel(WriteEntryActivity sheet) {
		return ((TextView) entry(sheet, 0).findViewById(R.id.entry_item_txt)).getText().toString();
	}

	/** The entry with this tag (0 sign in, 1 post, 3 feedback). */
	private static View entry(WriteEntryActivity sheet, int tag) {
		// The tags are Integer objects, and findViewWithTag compares them with equals, so the int
		// argument matches after boxing.
		return ((ViewGroup) sheet.findViewById(R.id.entry_layout)).findViewWithTag(tag);
	}

	@Test
	public void signsInOnceADay() throws Exception {
		ForumStore.Member me = server.store.memberByName("member3");
		loginAs(server, me);
		WriteEntryActivity sheet = sheet();
		// Opening the sheet asks the server once whether the member has signed in today.
		waitFor(() -> requests("module=issignin") == 1);
		assertEquals("Sign in", signInLabel(sheet));

		entry(sheet, 0).performClick();
		waitFor(() -> signInLabel(sheet).equals("Signed in"));
		// The store records the sign-in as today's date in yyyy-MM-dd form, in the default time
		// zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), me.lastSign);

		WriteEntryActivity again = sheet(); // the server answers that today's sign-in is done
		waitFor(() -> signInLabel(again).equals("Signed in"));
	}

	@Test
	public void thePostPickerOpensTheNewThreadFormForTheChosenForum() throws Exception {
		loginAs(server, server.store.memberByName("member3"));
		WriteEntryActivity sheet = sheet();
		entry(sheet, 1).performClick();
		// The forum grid is filled only after the post entry's forum list has loaded.
		waitFor(() -> sheet.postForumGrid != null && sheet.postForumGrid.getChildCount() > 0);
		withText(sheet.postForumGrid, "Photography").performClick();
		Intent form = shadowOf(sheet).getNextStartedActivity();
		assertEquals(PostBlogActivity.class.getName(), form.getComponent().getClassName());
		// The form carries the chosen forum's id, "3" for Photography.
		assertEquals("3", form.getStringExtra("fid"));

		// the form posts to the chosen forum
		PostBlogActivity blog = Robolectric.buildActivity(PostBlogActivity.class, delivered(form)).setup().get();
		((EditText) blog.findViewById(R.id.edttitle)).setText("Night shots");
		((EditText) blog.findViewById(R.id.edtContent)).setText("Use a tripod.");
		// Submitting the post starts a screen whose intent carries the new thread's id as "tid".
		blog.findViewById(R.id.post_title_right_textBtn).performClick();
		waitFor(() -> shadowOf(blog).peekNextStartedActivity() != null);
		// Finds the thread by that tid and checks which forum it was filed under.
		assertEquals("3", server.store.thread(shadowOf(blog).getNextStartedActivity().getStringExtra("tid")).fid);
	}

	@Test
	public void theFeedbackPickerOpensTheFeedbackFormForTheChosenModule() throws Exception {
		loginAs(server, server.store.memberByName("member3"));
		BBSMainActivty.setFeedbackForums(null); // a static that outlives a test
		WriteEntryActivity sheet = sheet();
		entry(sheet, 3).performClick();
		// Clearing the static list above makes the sheet load the feedback modules, so the wait
		// ends only after that load.
		waitFor(() -> sheet.feedbackForumList != null && sheet.feedbackForumList.getChildCount() > 0);
		withText(sheet.feedbackForumList, "Camera feedback").performClick();
		Intent form = shadowOf(sheet).getNextStartedActivity();
		assertEquals(PostFeedbackActivity.class.getName(), form.getComponent().getClassName());
		// The feedback form receives the module's forum id, "307" for Camera feedback.
		assertEquals("307", form.getStringExtra("fid"));
	}
}
