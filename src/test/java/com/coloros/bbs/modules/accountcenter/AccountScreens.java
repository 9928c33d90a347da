package com.coloros.bbs.modules.accountcenter;


import android.content.Intent;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Drives the account screens in tests the way the program reaches them. */
public abstract class AccountScreens extends ForumTestCase {

	/** Logs in on the login screen that the intent starts, and waits until it closes. */
	protected static LoginActivity logIn(Intent intent, String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.username, username);
		type(login, R.id.password, password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** The code in the last text message or e-mail that the stand-in would have sent. */
	protected String lastCode() {
		String sent = server.store.outbox.get(server.store.outbox.size() - 1);
		return sent.substring(sent.length() - 4);
	}

	/** A picture where the camera or the gallery leaves it. */
	protected static void writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}
}
