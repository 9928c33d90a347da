package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.coloros.bbs.ForumTestCase;

import org.junit.Test;

import java.util.List;

public class MainActivityTest extends ForumTestCase {

	@Test
	public void theHomeScreenShowsTheTabsAndTheHotThreads() throws Exception {
		MainActivity main = startMain();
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
