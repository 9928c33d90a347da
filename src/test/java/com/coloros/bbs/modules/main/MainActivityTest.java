package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.coloros.bbs.ForumTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class MainActivityTest extends ForumTestCase {

	@Test
	public void theHomeScreenShowsTheTabsAndTheHotThreads() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		View screen = main.getWindow().getDecorView();
		// the app shows texts without their spaces
		String hottest = server.store.hotThreads().get(0).subject.replace(" ", "");
		waitFor(() -> texts(screen).contains(hottest));
		List<String> texts = texts(screen);
		assertTrue(texts.containsAll(List.of("Home", "Discussion", "Phones", "Feedback")));
		assertTrue(server.log.stream().anyMatch(r -> r.contains("module=ad")));
		assertTrue(server.log.stream().anyMatch(r -> r.contains("module=threadlist&gid=&")));
	}
}
