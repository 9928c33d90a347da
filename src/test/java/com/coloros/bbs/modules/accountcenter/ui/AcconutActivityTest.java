/*
 * Logs member4 in through the menu and LoginActivity, then opens the account screen. It checks the
 * name, a post count equal to the threads the store holds for that uid, and the registration date.
 * It then picks dialog item 1 for the avatar, writes a JPEG where the picked picture is expected
 * and delivers RESULT_OK. Finally it waits for the icon's drawable to change and fetches the
 * member's avatar URL to compare its bytes with what was written.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.modules.accountcenter.AccountScreens;
import com.coloros.bbs.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import forum.stub.ForumStore;

public class AcconutActivityTest extends AccountScreens {

	@Test
	public void showsTheMemberAndUploadsANewAvatarThatItsUrlServes() throws Exception {
		ForumStore.Member m = server.store.memberByName("member4");
		MainActivity main = startMain();
		main.findViewById(R.id.menu_user_logo).performClick();
		logIn(shadowOf(main).getNextStartedActivity(), "member4", "secret4");
		waitFor(() -> main.findViewById(R.id.menu_login_succes).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.menu_user_logo).performClick();
		AcconutActivity account = opened(main, AcconutActivity.class);
		List<String> texts = texts(account.getWindow().getDecorView());
		assertTrue(texts.contains("member4"));
		// Counts the threads whose authorid is the member's uid; the decimal text of that count
		// must match the posts field.
		long threads = server.store.threads.stream().filter(t -> t.authorid.equals(m.uid)).count();
		assertEquals(String.valueOf(threads), ((TextView) account.findViewById(R.id.acconut_posts)).getText().toString());
		assertTrue(texts.contains(account.getString(R.string.account_regdate, ForumStore.date(m.regdate))));

		ImageView icon = (ImageView) account.findViewById(R.id.account_user_logo);
		Drawable before = icon.getDrawable();
		icon.performClick();
		// Item 1 starts an activity for result. The picture is written before that result is
		// delivered so the screen finds temp.jpg under TEMP_FILE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(AppConstants.TEMP_FILE, "temp.jpg");
		writePicture(picture);
		byte[] sent = Files.readAllBytes(picture.toPath());
		shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Compares by identity, so any new Drawable object counts as the upload having finished.
		waitFor(() -> icon.getDrawable() != before);
		// The temporary picture must be deleted once it has been uploaded.
		assertFalse(picture.exists());

		// m.avatar is read after the upload, so it holds the URL the store recorded then; the
		// request goes through the JVM proxy to the server.
		try (InputStream in = new URL(m.avatar).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
		account.findViewById(R.id.post_title_left_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
	}
}
