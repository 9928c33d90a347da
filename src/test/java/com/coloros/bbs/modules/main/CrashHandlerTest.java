package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertTrue;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.common.constant.AppConstants;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class CrashHandlerTest extends ForumTestCase {

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		File log = new File(AppConstants.APP_LOG_PATH + CrashHandler.LOG_NAME);
		log.delete();
		// InitApplication installed the handler; the thread dies as any of the app's threads would
		assertTrue(crashHandler instanceof CrashHandler);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("the list was changed while it was read");
		});
		crashing.start();
		waitFor(() -> log.exists() && text(log).contains("the list was changed while it was read"));
		// the handler then waits 3 s before it ends the process: an interrupt ends that wait instead
		crashing.interrupt();
		crashing.join();
		assertTrue(text(log).contains("CrashHandlerTest"));
	}

	private static String text(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
