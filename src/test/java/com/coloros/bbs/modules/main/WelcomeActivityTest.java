/*
 * Starts the welcome activity, lets the main looper run its delayed work and waits until
 * MainActivity is started with the navigation tabs and the feedback header data from the
 * forumindex answer. The second test starts it twice: the second run finds a cached navigation,
 * still asks the server, and must start MainActivity once and finish.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.ForumNavBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivityTest extends ForumTestCase {

	@Test
	public void loadsTheNavigationAndStartsMainActivityWithItsTabs() throws Exception {
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		// Moves the looper's clock 1000 ms forward, so work the activity posted with a delay runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ForumNavBean> tabs = (List<ForumNavBean>) next.getSerializableExtra("welcome_tabs_name");
		List<String> names = new ArrayList<>();
		for (ForumNavBean tab : tabs) {
			// fid:name pairs check the order and the ids of the tabs in one comparison.
			names.add(tab.getFid() + ":" + tab.getName());
		}
		// the home tab first; fid 43 is left out
		assertEquals(List.of("0:Home", "1:Discussion", "4:Phones", "305:Feedback"), names);
		FeedbackNavVariables buglist = (FeedbackNavVariables) next.getSerializableExtra("buglist_head_data");
		assertEquals("306", buglist.getNav_list().get(0).getFid());
		// Once it has handed over to MainActivity, the welcome screen finishes.
		assertTrue(activity.isFinishing());
		assertTrue(server.log.stream().anyMatch(r -> r.contains("module=forumindex")));
	}

	@Test
	public void aCachedNavigationAndTheReplyStartMainActivityOnce() throws Exception {
		WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		shadowOf(first).getNextStartedActivity();
		// the second start finds the cached navigation and also asks the server
		WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> requests("module=forumindex") == 2);
		// A further 3000 ms gives both the cached navigation and the reply their chance to start
		// MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		waitFor(() -> again.isFinishing());
		assertTrue(shadowOf(again).getNextStartedActivity() != null);
		// A second null after one intent shows that MainActivity was started exactly once.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
