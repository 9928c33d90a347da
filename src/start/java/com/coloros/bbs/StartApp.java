/*
 * Starts a ForumServer on a free port and installs it as the JVM proxy, then builds the app's
 * launch activity from the package manager's launch intent. A polling loop counts quiet rounds;
 * any new activity start is built and restarts the count. Once the app has settled, the last
 * activity's decor view supplies both the printed texts and the rendered image. The server's
 * request log is printed last, before the server stops.
 */
package com.coloros.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import forum.stub.ForumServer;

/**
 * The start: runs the app under Robolectric from the launcher activity that the manifest declares,
 * against the forum stand-in, follows each activity it starts, then prints what the screen shows
 * and saves it as target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ForumServer server = ForumServer.start(0).useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = open(launch);
		// Each round advances main-looper time by 100 ms and sleeps 20 ms so the app's own request
		// threads can post their results. A newly started activity sets quiet back to 0. The loop
		// therefore ends only after 40 rounds in a row, about 4 s of looper time, with no new
		// start.
		for (int quiet = 0; quiet < 40; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				activity = open(next);
				quiet = 0;
			}
		}
		System.out.println("== " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		for (String text : ForumTestCase.texts(root)) {
			if (!text.isEmpty()) {
				System.out.println(text);
			}
		}
		// Relies on setup() having laid out the decor view: Bitmap.createBitmap throws on a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved to " + png.getAbsolutePath() + "; requests the forum stand-in served:");
		server.log.forEach(System.out::println);
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// Expects an explicit intent, because the class is loaded from its component name. setup()
		// takes the activity through create, start and resume, so its views exist before the next
		// looper round.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("-> " + cls.getSimpleName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
