/*
 * Opens the credits instructions screen with an intent that carries no extras and checks, through
 * CreditSignMainActivityTest.page, that its WebView got a page from the credit server's document
 * path with a Credits heading.
 */
package com.oppo.uccreditlib.internal;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.coloros.bbs.ForumTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CreditsInstructionsActivityTest extends ForumTestCase {

	@Test
	public void showsTheCreditsInstructionsPage() throws Exception {
		CreditsInstructionsActivity a = Robolectric.buildActivity(CreditsInstructionsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreditsInstructionsActivity.class)).setup().get();
		String page = CreditSignMainActivityTest.page(a);
		assertTrue(page, page.contains("<h1>Credits</h1>"));
	}
}
