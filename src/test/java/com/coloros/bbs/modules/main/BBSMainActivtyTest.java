/*
 * Drives the forum's main screen through its start sequence: the welcome screen runs first, and
 * the intent it starts is retargeted to BBSMainActivty with init data added. The init data is
 * built from the fixture store and parsed into InitResponse. The tests cover the bottom tabs,
 * login prompts and their results, the session check, the unread badge, the kept splash and
 * keywords, and the upgrade prompt. Each test calls start() once, after setting up server state,
 * and leave() pauses that screen afterwards.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvofen.support.widget.ColorSplitMenuView;
import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.menu.ui.PostSearchActivity;
import com.coloros.bbs.modules.menu.ui.UserSettingsActivity;
import com.coloros.bbs.modules.menu.ui.WriteEntryActivity;
import com.coloros.bbs.modules.model.entity.ForumItemEntity;
import com.coloros.bbs.modules.model.entity.InitResponse;
import com.coloros.bbs.modules.model.entity.PostForumData;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;
import com.oppo.upgrade.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import forum.stub.ForumStore;

public class BBSMainActivtyTest extends AccountScreens {
	/**
	 * Set only by start(); leave() reads it, so a test that never starts the screen leaves it
	 * null.
	 */
	private ActivityController<BBSMainActivty> controller;

	/** The init data as this version's server sends it: the stand-in's forums, keywords, a splash and the feedback settings. */
	private InitResponse initData() {
		// Only forums whose showtype is "2" and whose fup is not "0" go into the list, in store
		// order, so the first one kept is the first forum the write and forum tabs show.
		JSONArray forums = new JSONArray();
		for (ForumStore.Forum f : server.store.forums) {
			if (f.showtype.equals("2") && !f.fup.equals("0")) {
				forums.add(JSON.parseObject("{}").fluentPut("fid", f.fid).fluentPut("name", f.name));
			}
		}
		// Holds the keyword, splash and feedback settings the screens read back. The feedback
		// status value 1 is why the first test gives its thread status "1".
		JSONObject data = JSON.parseObject("{keyword: [{keyword: 'camera'}],"
				+ " splash: [{imgWap: 'http://forum.example/data/splash.png', url: 'http://forum.example/event'}],"
				+ " buglist: {status: [{name: 'Open', value: 1}], forum: [{fid: '306', name: 'System feedback'}]}}");
		data.put("forum", new JSONObject().fluentPut("list", forums));
		// The object is serialized and parsed back into InitResponse, so the extra is mapped by
		// the same deserializer a server reply would go through.
		return JSON.parseObject(new JSONObject().fluentPut("data", data).toJSONString(), InitResponse.class);
	}

	/** The screen started as a main screen is: with the extras that the splash screen hands on, and the init data. */
	private BBSMainActivty start() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// This advances the main looper by 1000 ms of virtual time, so the welcome screen's
		// delayed hand-off can run. The wait below covers a start that is still pending after
		// that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// The intent keeps every extra the welcome screen put on it. Only its target class
		// changes.
		Intent intent = shadowOf(welcome).getNextStartedActivity().setClass(welcome, BBSMainActivty.class);
		intent.putExtra("first_data", initData());
		// setup() runs the create, start and resume steps, so the fragments and the tab menu exist
		// when start() returns.
		controller = Robolectric.buildActivity(BBSMainActivty.class, delivered(intent)).setup();
		return controller.get();
	}

	/** Leaving the screen stops its notification timer, which would ask on during the next test. */
	@After
	public void leave() {
		// The check is needed because a test that failed before start() has no controller to
		// pause.
		if (controller != null) {
			controller.pause();
		}
	}

	private static View tab(BBSMainActivty main, String title) {
		// The title must match the tab text exactly, so a tab that shows an unread mark must be
		// looked up with its mark included.
		return withText(main.findViewById(R.id.color_bottom_menu_view_id), title);
	}

	private static MenuItem meItem(BBSMainActivty main) {
		// The fifth item of the bottom menu is the one these tests treat as the Me tab when they
		// check whether it can be checked.
		return (MenuItem) ((ColorSplitMenuView) main.findViewById(R.id.color_bottom_menu_view_id)).getMenuItems().get(4);
	}

	private static boolean shown(BBSMainActivty main, String tag) {
		Fragment f = main.getFragmentManager().findFragmentByTag(tag);
		// findFragmentByTag gives null for a fragment that was never added, and isVisible is false
		// for one that was added but is hidden.
		return f != null && f.isVisible();
	}

	/** Taps the tab of a logged-out member, logs in on the dialog's login screen and hands its result back. */
	private void logInFrom(BBSMainActivty main, String title) throws Exception {
		// A logged-out member's tap opens a dialog instead of the tab. Its positive button leads
		// to the login screen.
		tab(main, title).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the posted start of the login screen run, so the next started activity can
		// be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(main).getNextStartedActivity();
		LoginActivity login = logIn(delivered(request), "member1", "secret1");
		// The login screen's result code goes back to the main screen with no data, just as the
		// system would deliver it, which is what lets the screen finish the action that was
		// tapped.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
	}

	@Test
	public void theTabsShowHomeForumsAndFeedbackAndEachTapIsCounted() throws Exception {
		// Forum 308 and status "1" match the feedback settings of initData, so this thread is the
		// one the Feedback tab lists.
		server.store.addThread("308", "Settings bug", "Text", server.store.memberByName("member2"), ForumStore.now()).status = "1";
		BBSMainActivty main = start();
		assertTrue(shown(main, BBSMainActivty.TAG_FRAGMENT_HOME));

		tab(main, "Forums").performClick();
		// The tab switch is a fragment transaction, so the looper must idle before visibility can
		// be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, BBSMainActivty.TAG_FRAGMENT_FORUM));
		ListView forums = (ListView) main.getFragmentManager().findFragmentByTag(BBSMainActivty.TAG_FRAGMENT_FORUM).getView();
		// The adapter hands back the forum names themselves, and "System" is the first forum that
		// initData keeps.
		assertEquals("System", forums.getAdapter().getItem(0));
		forums.performItemClick(null, 0, 0);
		PostListActivity list = opened(main, PostListActivity.class);
		waitFor(() -> withText(list.getWindow().getDecorView(), "System") != null);

		tab(main, "Feedback").performClick();
		// The feedback list loads from the server, so the test waits for the row instead of idling
		// once.
		waitFor(() -> withText(main.findViewById(R.id.content_area), "Settings bug") != null);
		assertTrue(shown(main, BBSMainActivty.TAG_FRAGMENT_FEED));
		List<String> events = new ArrayList<>();
		ShadowLog.getLogsForTag("NearMeStatistics").forEach(l -> events.add(l.msg));
		// Two taps give exactly two entries under this log tag, in tap order. The Home tab that
		// shows at start adds none.
		assertEquals(List.of("event 1003", "event 1005"), events);
	}

	@Test
	public void theWriteTabOpensTheWriteSheetWithTheForumsOfTheInitData() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		BBSMainActivty main = start();
		tab(main, "Write").performClick();
		Intent write = shadowOf(main).getNextStartedActivity();
		assertEquals(WriteEntryActivity.class.getName(), write.getComponent().getClassName());
		// The forum list travels as a serializable extra, and its order follows initData's
		// filtered list.
		List<ForumItemEntity> forums = ((PostForumData) delivered(write).getSerializableExtra("post_forum_data")).getList();
		assertEquals("System", forums.get(0).getName());
	}

	@Test
	public void aLoggedOutMemberLogsInFromTheWriteTabAndTheWriteSheetOpens() throws Exception {
		BBSMainActivty main = start();
		logInFrom(main, "Write");
		// After the login result, the screen carries on with the tapped action and opens the write
		// sheet without another tap.
		assertEquals(WriteEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedOutMemberLogsInFromTheMeTabAndSeesTheirPage() throws Exception {
		BBSMainActivty main = start();
		logInFrom(main, "Me");
		// The Me fragment is switched in by a transaction posted after the result, so the looper
		// must idle first.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, BBSMainActivty.TAG_FRAGMENT_ME));
		assertNotNull(withText(main.findViewById(R.id.content_area), "member1"));
	}

	@Test
	public void aSessionThatTheServerNoLongerKnowsLogsTheMemberOut() throws Exception {
		loginAs(server, server.store.memberByName("member1"));
		// With every session removed, the server rejects the saved login during the start's
		// session check.
		server.store.sessions.clear();
		BBSMainActivty main = start();
		// The screen sends exactly one session check and then clears the saved auth value. The
		// wait ends only when both have happened.
		waitFor(() -> requests("module=checkauth") == 1 && PreferencesDB.getInstance(main).getValue("auth").isEmpty());
		assertFalse(InitApplication.isLoggedIn());
		tab(main, "Me").performClick();
		// Once logged out, the Me tab asks for a login again instead of opening.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theMeTabShowsTheCountOfUnreadMessagesAndNotes() throws Exception {
		ForumStore.Member m = server.store.memberByName("member1");
		loginAs(server, m);
		// One private message plus one note on the member's own thread make the count of 2
		// asserted below.
		server.store.addPm(server.store.memberByName("member2"), m.uid, "Hello", ForumStore.now());
		ForumStore.Thread t = server.store.addThread("2", "Mine", "Text", m, ForumStore.now());
		server.store.addNote(server.store.memberByName("member3"), "post", t, "replied", ForumStore.now());
		BBSMainActivty main = start();
		// The counts arrive asynchronously. Once they do, the tab title gains a trailing bullet,
		// so the wait looks the tab up by that title.
		waitFor(() -> tab(main, "Me \u2022") != null);
		tab(main, "Me \u2022").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView count = main.getFragmentManager().findFragmentByTag(BBSMainActivty.TAG_FRAGMENT_ME).getView()
				.findViewById(R.id.menu_news_count);
		assertEquals("2", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
	}

	@Test
	public void theRecommendedKeywordsAreOfferedInTheSearchScreen() throws Exception {
		start();
		// The search screen is a separate activity, and it lists the keyword from the init data
		// that start() delivered.
		PostSearchActivity search = Robolectric.setupActivity(PostSearchActivity.class);
		assertNotNull(withText(search.findViewById(R.id.search_history_list), "camera"));
	}

	@Test
	public void theSplashOfTheInitDataIsKept() throws Exception {
		// a logged-out start's session check clears every setting, the splash too
		loginAs(server, server.store.memberByName("member1"));
		BBSMainActivty main = start();
		// Waiting for the session check makes sure the check has finished before the splash values
		// are read, so a clearing step would have shown up.
		waitFor(() -> requests("module=checkauth") == 1);
		assertEquals("http://forum.example/data/splash.png", PreferencesDB.getInstance(main).getValue("splash_source"));
		assertEquals("http://forum.example/event", PreferencesDB.getInstance(main).getValue("splash_url_link"));
	}

	@Test
	public void aLoginAndALogoutOnOtherScreensReachTheMeTab() throws Exception {
		BBSMainActivty main = start();
		// A logged-out Me item cannot be checked.
		assertFalse(meItem(main).isCheckable());
		// The login runs on a login screen that the main screen did not start, so no result
		// reaches it. The change must come through another path.
		logIn(new Intent(main, LoginActivity.class), "member1", "secret1");
		assertTrue(meItem(main).isCheckable());
		tab(main, "Me").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, BBSMainActivty.TAG_FRAGMENT_ME));
		UserSettingsActivity settings = Robolectric.setupActivity(UserSettingsActivity.class);
		// The logout button on the settings screen sends the main screen back to Home and makes
		// the Me item uncheckable again.
		settings.findViewById(R.id.setting_exit_account).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, BBSMainActivty.TAG_FRAGMENT_HOME));
		assertFalse(meItem(main).isCheckable());
	}

	@Test
	public void theStartChecksForANewVersion() throws Exception {
		// Clearing the upgrade helper's preferences removes state from earlier runs that could
		// hold back the prompt.
		PrefUtil.clear(RuntimeEnvironment.getApplication());
		// an upgrade just declined keeps the hosted home page from asking too (a logged-out start clears it)
		loginAs(server, server.store.memberByName("member1"));
		PreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setLastCancel(System.currentTimeMillis());
		// Adding version 2 of the package gives the start's version check a newer version to
		// offer.
		server.store.addApk(2, "2.0", "Faster", new byte[1024]);
		BBSMainActivty main = start();
		// The prompt appears after a network round trip. The wait matches it by its title text,
		// because other dialogs may be showing too.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && main.getString(R.string.upgrade_notify_upgrade_label)
				.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
	}
}
