/*
 * Starts the profile activity, hosting MessagePreferenceFragment, and checks that it creates the
 * cache folder. checkNetworkAndToast returns false while a network is active, and true with a "No
 * network connection" toast once none is.
 */
package com.coloros.bbs.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.common.config.AppPaths;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.modules.main.ui.MessagePreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PersonalProfileActivityTest extends ForumTestCase {

	@Test
	public void makesTheCacheFolderAndTellsWhenTheNetworkIsGone() throws Exception {
		File cache = new File(AppPaths.CACHE_PATH);
		// Deleting the folder first means the later assertion can only pass if the activity
		// created it.
		cache.delete();
		new File(AppConstants.APP_DIR).mkdirs(); // the app's folder, as its list cache leaves it
		Intent start = new Intent().putExtra("fragment", MessagePreferenceFragment.class.getName()).putExtra("title", "Me");
		PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class, start).setup().get();
		assertTrue(cache.isDirectory());
		assertFalse(profile.checkNetworkAndToast());

		ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without active network info the connectivity manager reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(profile.checkNetworkAndToast());
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
	}
}
