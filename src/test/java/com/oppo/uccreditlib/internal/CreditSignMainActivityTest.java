/*
 * Checks the credit sign-in screen against the server's sign-in days, which each test fills
 * through signDays before starting the screen. The screen loads the account's sign info and shows
 * a tip, the button state and a calendar. It puts SIGN_RESULT and SIGN_CREDIT in its result
 * intent: SIGN_RESULT is 2 for a day already signed and 1 right after a sign-in done on the
 * screen. Further tests cover the stored info with the server stopped, a new token after an
 * expired one, and the rules page. page is also used by CreditsInstructionsActivityTest.
 */
package com.oppo.uccreditlib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.oppo.uccreditlib.R;
import com.oppo.uccreditlib.utils.Constants;
import com.oppo.usercenter.sdk.AccountAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CreditSignMainActivityTest extends ForumTestCase {
	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms; the L makes the product a long, so the subtractions below
	 * stay in long arithmetic.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheAccountsSignInfoAndLaterItsCachedInfo() throws Exception {
		long now = System.currentTimeMillis();
		// Both yesterday and today are signed, so the screen opens on a day that is already
		// signed.
		signDays().add(now - DAY);
		signDays().add(now);
		CreditSignMainActivity screen = start();
		Button sign = screen.findViewById(R.id.activity_credit_main_sign_btn);
		waitFor(() -> !sign.isEnabled());
		assertEquals("Signed in", sign.getText().toString());
		assertEquals("Signed in today · 10 credits. Come back tomorrow.", tip(screen));
		assertTrue(signedToday(screen));
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("SIGN_RESULT", -1));
		assertEquals(10, shadowOf(screen).getResultIntent().getIntExtra("SIGN_CREDIT", -1));

		// With the server stopped, the second screen can only show what the first one stored, yet
		// today still shows as signed.
		server.stop();
		CreditSignMainActivity again = start();
		assertFalse(((Button) again.findViewById(R.id.activity_credit_main_sign_btn)).isEnabled());
		assertTrue(signedToday(again));
	}

	@Test
	public void signsInForTheDayAndASecondSignInIsAnsweredAsAlreadySigned() throws Exception {
		// Only yesterday is signed: the tip counts one day in a row, and the button stays enabled
		// until it is tapped.
		signDays().add(System.currentTimeMillis() - DAY);
		CreditSignMainActivity screen = start();
		View loading = screen.findViewById(R.id.error_loading_view);
		// The loading view goes away once the info has arrived, so the tip is read after that.
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("Signed in 1 days in a row · 5 credits", tip(screen));
		Button sign = screen.findViewById(R.id.activity_credit_main_sign_btn);
		sign.performClick();
		waitFor(() -> !sign.isEnabled());
		assertEquals("Signed in today · 10 credits. Come back tomorrow.", tip(screen));
		assertTrue(signedToday(screen));
		// The tap added today to the server's list, next to yesterday.
		assertEquals(2, signDays().size());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("SIGN_RESULT", -1));
		assertEquals(10, shadowOf(screen).getResultIntent().getIntExtra("SIGN_CREDIT", -1));

		// A second tap asks the server again and is answered as already signed: SIGN_RESULT
		// becomes 2 and no day is added.
		sign.performClick();
		waitFor(() -> shadowOf(screen).getResultIntent().getIntExtra("SIGN_RESULT", -1) == 2);
		assertEquals(2, signDays().size());
	}

	@Test
	public void anExpiredTokenLeadsToANewAccountSignInAndTheSignInfo() throws Exception {
		// The current token is marked expired at the server, so the first info request is refused.
		String token = AccountAgent.getToken(app, Constants.APP_CODE);
		server.store.expiredCreditTokens.add(token);
		signDays().add(System.currentTimeMillis());
		CreditSignMainActivity screen = start();
		Button sign = screen.findViewById(R.id.activity_credit_main_sign_btn);
		waitFor(() -> !sign.isEnabled());
		// Two info requests: the one that was refused and the retry with the new token.
		assertEquals(2, requests("/api/sign/info"));
		assertNotEquals(token, AccountAgent.getToken(app, Constants.APP_CODE));
		// No toast shows, so the expiry is handled without a message to the user.
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void theRuleMenuItemOpensTheSignInRulesPage() throws Exception {
		CreditSignMainActivity screen = start();
		shadowOf(screen).clickMenuItem(R.id.integral_rule);
		CreditRuleActivity rule = opened(screen, CreditRuleActivity.class);
		String page = page(rule);
		// The page text is the assertion message, so a failure prints what arrived.
		assertTrue(page, page.contains("<h1>Sign-in rules</h1>") && page.contains("<li>15+ days: 20 credits</li>"));
	}

	/** The page that the web screen shows, once it arrived, after checking where it came from. */
	static String page(BaseWebActivity screen) throws Exception {
		// The WebView is the first child of the content view.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The document is loaded by loadDataWithBaseURL once it has arrived, so the test waits for
		// that call.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.startsWith("http://credit.forum.example/document/"));
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private CreditSignMainActivity start() {
		return Robolectric.buildActivity(CreditSignMainActivity.class, new Intent(app, CreditSignMainActivity.class)).setup().get();
	}

	private List<Long> signDays() {
		// Sign days are keyed by the account id for the app code; computeIfAbsent creates an empty
		// list on first use, so tests can add days before the screen starts.
		return server.store.creditSignDays.computeIfAbsent(AccountAgent.getAccountId(app, Constants.APP_CODE), k -> new ArrayList<>());
	}

	private static String tip(CreditSignMainActivity screen) {
		return ((TextView) screen.findViewById(R.id.activity_credit_detail_info_tv)).getText().toString();
	}

	private static boolean signedToday(CreditSignMainActivity screen) {
		GridView calendar = screen.findViewById(R.id.activity_credit_main_calendar);
		// Today's cell is found by its day-of-month text, for example "7" on the 7th.
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
			CreditSignMainActivity.DayItem day = (CreditSignMainActivity.DayItem) calendar.getAdapter().getItem(i);
			if (day.getText().equals(today)) {
				// The first cell showing today's number decides, and only a signed value of 1
				// counts.
				return day.getSigned() == 1;
			}
		}
		// When no cell shows today's number, the day counts as not signed.
		return false;
	}
}
