/*
 * Member3 reports the opening post of the store's first thread. The screen opens with its tid and
 * pid, a report type is picked in the grid and a reason is typed. After sending, the test waits
 * for the screen to finish and checks the toast and the report stored by the stub server, whose
 * message starts with the chosen type in brackets.
 */
package com.coloros.bbs.modules.postcenter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import forum.stub.ForumStore;

public class PostReportActivityTest extends ForumTestCase {

	@Test
	public void aReportWithItsTypeIsSentAndTheScreenCloses() throws Exception {
		ForumStore.Post post = server.store.threads.get(0).posts.get(0);
		loginAs(server, server.store.memberByName("member3"));
		PostReportActivity screen = Robolectric.buildActivity(PostReportActivity.class,
				new Intent().putExtra("tid", post.tid).putExtra("pid", post.pid)).setup().get();
		GridView types = screen.findViewById(R.id.report_type);
		// Grid position 1 is the type that appears as "[Abuse]" in the stored message.
		types.performItemClick(types.getChildAt(1), 1, 1);
		((EditText) screen.findViewById(R.id.report_massage)).setText("Insults in the second line");
		shadowOf(screen).clickMenuItem(R.id.send);
		waitFor(screen::isFinishing);
		assertEquals("Thank you, the report was sent", ShadowToast.getTextOfLatestToast());
		ForumStore.Report report = server.store.reports.get(0);
		assertEquals(post.pid, report.pid);
		assertEquals("[Abuse] Insults in the second line", report.message);
	}
}
