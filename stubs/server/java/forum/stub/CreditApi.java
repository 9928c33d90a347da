/*
 * Stand-in for the credit SDK's server (com.oppo.uccreditlib, outside this project), reached at
 * credit.forum.example through the same JVM proxy setting: the sign info of an account and its daily
 * sign-in, computed from the sign-in days that the store keeps per account (ForumStore.creditSignDays),
 * and the two document pages. A sign-in earns the credits of the level that its run of days in a row
 * reaches; a token that the store lists as expired is answered with code 3040.
 */
package forum.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class CreditApi implements ForumServer.Api {
	static final String HOST = "credit.forum.example";
	static final int TOKEN_EXPIRED = 3040, ALREADY_SIGNED = 1201;
	/** Credits for a sign-in by its run of days in a row: min, max (0: and more), credits. */
	private static final int[][] LEVELS = { { 1, 2, 5 }, { 3, 6, 10 }, { 7, 14, 15 }, { 15, 0, 20 } };

	private final ForumStore store;

	CreditApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (!HOST.equals(r.host)) {
			return null;
		}
		if (r.path.equals("/document/sign_simple.html")) {
			return page("Sign-in rules", "Sign in once a day. Each sign-in earns the credits of the run of days in a row that it reaches:");
		}
		if (r.path.equals("/document/credits_simple.html")) {
			return page("Credits", "Credits count what you do for the forum. Signing in daily earns them:");
		}
		if (!r.path.equals("/api/sign/info") && !r.path.equals("/api/sign")) {
			return null;
		}
		JSONObject request = JSON.parseObject(new String(r.body, StandardCharsets.UTF_8));
		String token = request.getString("token");
		String account = request.getString("accountId");
		if (token == null || token.isEmpty() || store.expiredCreditTokens.contains(token)) {
			return result(TOKEN_EXPIRED, "The sign-in has expired", null);
		}
		List<Long> days = store.creditSignDays.computeIfAbsent(account, a -> new ArrayList<>());
		if (r.path.equals("/api/sign/info")) {
			return result(0, "", info(days));
		}
		LocalDate today = LocalDate.now();
		if (dates(days).contains(today)) {
			return result(ALREADY_SIGNED, "Already signed in today", info(days));
		}
		days.add(System.currentTimeMillis());
		return result(0, "", info(days));
	}

	private static JSONObject result(int code, String msg, JSONObject data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data);
		return o;
	}

	/** The levels, the credits that all sign-ins earned, today's state, the run of days up to now and this month's sign-in times. */
	private static JSONObject info(List<Long> days) {
		TreeSet<LocalDate> dates = dates(days);
		LocalDate today = LocalDate.now();
		int credit = 0;
		for (LocalDate d : dates) {
			credit += credits(run(dates, d));
		}
		JSONArray levels = new JSONArray();
		for (int[] l : LEVELS) {
			JSONObject level = new JSONObject(true);
			level.put("value", String.valueOf(l[2]));
			level.put("type", l[1] == 0 ? 1 : 0);
			level.put("min", l[0]);
			level.put("max", l[1]);
			levels.add(level);
		}
		JSONArray month = new JSONArray();
		for (long t : days) {
			LocalDate d = date(t);
			if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) {
				month.add(t);
			}
		}
		boolean signed = dates.contains(today);
		JSONObject data = new JSONObject(true);
		data.put("levels", levels);
		data.put("credit", credit);
		data.put("signState", signed ? 1 : 0);
		data.put("signedDays", run(dates, signed ? today : today.minusDays(1)));
		data.put("currentTime", System.currentTimeMillis());
		data.put("signDates", month);
		return data;
	}

	/** Days in a row that end on this day. */
	private static int run(TreeSet<LocalDate> dates, LocalDate day) {
		int n = 0;
		while (dates.contains(day.minusDays(n))) {
			n++;
		}
		return n;
	}

	private static int credits(int run) {
		for (int[] l : LEVELS) {
			if (run >= l[0] && (l[1] == 0 || run <= l[1])) {
				return l[2];
			}
		}
		return 0;
	}

	private static TreeSet<LocalDate> dates(List<Long> days) {
		TreeSet<LocalDate> dates = new TreeSet<>();
		for (long t : days) {
			dates.add(date(t));
		}
		return dates;
	}

	private static LocalDate date(long t) {
		return Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static ForumServer.Reply page(String title, String text) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1><p>").append(text).append("</p><ul>");
		for (int[] l : LEVELS) {
			html.append("<li>").append(l[0]).append(l[1] == 0 ? "+" : "-" + l[1]).append(" days: ").append(l[2]).append(" credits</li>");
		}
		html.append("</ul></body></html>");
		return new ForumServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}
}
