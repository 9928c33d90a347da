package com.coloros.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.coloros.bbs.common.image.util.FileCache;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.LoginVariablesBean;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.modules.main.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import forum.stub.ForumServer;
import forum.stub.ForumStore;

/** Runs each test against a fresh forum stand-in that the app reaches through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {
	protected ForumServer server;
	/** The handler that InitApplication installed: it ends the process, so tests run without it. */
	protected Thread.UncaughtExceptionHandler crashHandler;

	@Before
	public void startServer() throws Exception {
		server = ForumServer.start(0).useAsProxy();
		// the app keeps its preferences, login flag and list cache in statics that outlive a test
		PreferencesDB.getInstance(RuntimeEnvironment.getApplication()).clearDB();
		InitApplication.setLogged(false);
		FileCache.deleteAllCacheFiles();
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Logs the member in as LoginActivity does with a login answer: a session of the stand-in in the preferences. */
	protected static void loginAs(ForumServer server, ForumStore.Member m) {
		String auth = server.store.login(m);
		LoginVariablesBean v = new LoginVariablesBean();
		v.setMember_uid(m.uid);
		v.setMember_username(m.username);
		v.setAuth(auth);
		v.setSaltkey(server.store.saltkeys.get(auth));
		v.setFormhash(ForumStore.formhash(auth));
		v.setAvatar_big(m.avatar);
		v.setAvatar_middle(m.avatar);
		v.setAvatar_small(m.avatar);
		PreferencesDB.getInstance(RuntimeEnvironment.getApplication()).saveLoginVariables(v);
		InitApplication.setLogged(true);
	}

	/** The start: the splash screen, then the main screen with the extras that the splash screen sends. */
	protected static ActivityController<MainActivity> startHome() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
	}

	protected static MainActivity startMain() throws Exception {
		return startHome().get();
	}

	/** The screen that the last tap on this screen started, as the system starts it. */
	public static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("not started: " + screen.getSimpleName() + ", but " + intent);
		}
		return Robolectric.buildActivity(screen, delivered(intent)).setup().get();
	}

	/** The intent as the system hands it to the started screen: a copy, extras included (Robolectric hands over the same objects). */
	public static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** How many requests that the stand-in served hold this text. */
	protected long requests(String part) {
		return server.log.stream().filter(r -> r.contains(part)).count();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's requests run on their own threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The texts of the visible TextViews under this view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/** The first visible TextView under the view that shows the text, or null. */
	public static TextView withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
