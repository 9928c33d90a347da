/*
 * Part of the forum stand-in (see ForumServer): the other version's message lists (private
 * conversations, public messages and their detail, notifications by type), the rating of a post
 * with its list of ratings, and reports of posts. Answers are {data, message}.
 */
package forum.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MessagesApi implements ForumServer.Api {
	static final String REPORT_SUCCESS = "Thank you, the report was sent";

	private final ForumStore store;

	MessagesApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		if (r.path.equals("/api/mobile/ratelist")) {
			return rateList(r);
		}
		switch (r.get("module")) {
			case "privatemessages":
				return m == null ? notLoggedIn() : page(conversations(m), r);
			case "publicmessages":
				return m == null ? notLoggedIn() : page(store.publicPms.stream().sorted(Comparator.comparingLong((ForumStore.PublicPm p) -> p.dateline).reversed())
						.map(p -> publicJson(p, m)).collect(Collectors.toList()), r);
			case "publicmessage":
				return m == null ? notLoggedIn() : publicMessage(m, r.get("gpmid"));
			case "notifications":
				return m == null ? notLoggedIn() : notifications(m, r);
			case "rate":
				return m == null ? notLoggedIn() : r.get("ratesubmit").equals("true") ? rate(m, r) : rateLimits(r);
			case "report":
				return m == null ? notLoggedIn() : report(m, r);
			default:
				return null;
		}
	}

	private static JSONObject notLoggedIn() {
		return ForumServer.data(null, "Please log in first");
	}

	/** One page (page, pagesize) of the list, isFinal "1" on the last. */
	private static JSONObject page(List<JSONObject> items, ForumServer.Request r) {
		int size = Math.max(1, r.getInt("pagesize", ForumServer.PAGE_SIZE)), page = Math.max(1, r.getInt("page", 1));
		return ForumServer.data(ForumServer.listPage(items, page, size), "");
	}

	/** The member's conversations, the newest first: one row for the other member of each, with its last message. */
	private List<JSONObject> conversations(ForumStore.Member m) {
		Map<String, List<ForumStore.Pm>> byPartner = new LinkedHashMap<>();
		store.pms.stream().filter(p -> p.fromuid.equals(m.uid) || p.touid.equals(m.uid))
				.sorted(Comparator.comparingLong((ForumStore.Pm p) -> p.dateline).reversed())
				.forEach(p -> byPartner.computeIfAbsent(p.fromuid.equals(m.uid) ? p.touid : p.fromuid, k -> new ArrayList<>()).add(p));
		List<JSONObject> rows = new ArrayList<>();
		byPartner.forEach((uid, pms) -> {
			ForumStore.Pm last = pms.get(0);
			JSONObject o = new JSONObject(true);
			o.put("lastAuthorId", last.fromuid);
			o.put("otherAuthorId", uid);
			o.put("otherAuthor", store.members.get(uid).username);
			o.put("lastDateline", String.valueOf(last.dateline));
			o.put("pmNum", String.valueOf(pms.size()));
			o.put("lastSummary", last.message);
			o.put("isNew", pms.stream().anyMatch(p -> p.isnew && p.touid.equals(m.uid)) ? "1" : "0");
			rows.add(o);
		});
		return rows;
	}

	private static JSONObject publicJson(ForumStore.PublicPm p, ForumStore.Member m) {
		JSONObject o = new JSONObject(true);
		o.put("gpmId", p.id);
		o.put("message", p.message);
		o.put("dateline", String.valueOf(p.dateline));
		o.put("isNew", p.readBy.contains(m.uid) ? "0" : "1");
		return o;
	}

	/** The public message; from now on the member has read it. */
	private Object publicMessage(ForumStore.Member m, String gpmid) {
		for (ForumStore.PublicPm p : store.publicPms) {
			if (p.id.equals(gpmid)) {
				JSONObject o = publicJson(p, m);
				p.readBy.add(m.uid);
				return ForumServer.data(o, "");
			}
		}
		return ForumServer.data(null, "No such message");
	}

	/** The member's notes of the type (system, post, pcomment or at), the newest first; those sent are now read. */
	private Object notifications(ForumStore.Member m, ForumServer.Request r) {
		List<ForumStore.Note> notes = store.notesOf(m, r.get("type"));
		JSONObject answer = page(notes.stream().map(n -> {
			JSONObject o = new JSONObject(true);
			o.put("note", n.note);
			o.put("dateline", String.valueOf(n.dateline));
			o.put("tid", n.tid);
			return o;
		}).collect(Collectors.toList()), r);
		int size = Math.max(1, r.getInt("pagesize", ForumServer.PAGE_SIZE)), page = Math.max(1, r.getInt("page", 1));
		notes.subList(Math.min(notes.size(), (page - 1) * size), Math.min(notes.size(), page * size)).forEach(n -> n.isnew = false);
		return answer;
	}

	/** The main version's rating (WritingApi's sendrate) with the same session and fields. */
	private Object sendrate(ForumServer.Request r, boolean submit) {
		Map<String, String> params = new LinkedHashMap<>(r.params);
		params.put("module", "sendrate");
		params.put("ratesubmit", submit ? "true" : "");
		return new WritingApi(store).answer(new ForumServer.Request(r.method, r.host, r.path, params));
	}

	/** rate (tid, pid): the member's limits for credit 1, or no data and the reason why the post can't be rated. */
	private Object rateLimits(ForumServer.Request r) {
		JSONObject answer = (JSONObject) sendrate(r, false);
		if (answer.containsKey("Message")) {
			return ForumServer.data(null, answer.getJSONObject("Message").getString("messagestr"));
		}
		JSONObject limits = JSON.parseObject(answer.getString("Variables"));
		JSONObject data = new JSONObject(true);
		data.put("extcredits1Min", limits.getString("extcredits1_min"));
		data.put("extcredits1Max", limits.getString("extcredits1_max"));
		data.put("extcredits1Today", limits.getString("extcredits1_today"));
		return ForumServer.data(data, "");
	}

	/** rate with ratesubmit: the score1 and reason go to the post; rateresult 1 when taken, else 0 with the reason. */
	private Object rate(ForumStore.Member m, ForumServer.Request r) {
		JSONObject message = ((JSONObject) sendrate(r, true)).getJSONObject("Message");
		boolean taken = message.getString("messageval").equals("thread_rate_succeed");
		if (taken) {
			List<ForumStore.Rate> rates = store.post(r.get("pid")).rates;
			rates.get(rates.size() - 1).reason = r.get("reason");
		}
		JSONObject data = new JSONObject(true);
		data.put("rateresult", taken ? "1" : "0");
		return ForumServer.data(data, message.getString("messagestr"));
	}

	/** ratelist (pid, page, limit): the post's ratings of credit 1, in the order given. */
	private Object rateList(ForumServer.Request r) {
		ForumStore.Post p = store.post(r.get("pid"));
		if (p == null) {
			return ForumServer.data(null, "The post does not exist");
		}
		List<JSONObject> items = p.rates.stream().filter(rate -> rate.extcredits.equals("1")).map(rate -> {
			JSONObject o = new JSONObject(true);
			o.put("username", rate.username);
			o.put("score", rate.score);
			o.put("reason", rate.reason);
			return o;
		}).collect(Collectors.toList());
		Map<String, String> params = new LinkedHashMap<>(r.params);
		params.put("pagesize", r.get("limit"));
		return page(items, new ForumServer.Request(r.method, r.host, r.path, params));
	}

	/** report (tid, rid, rtype post, message): kept in the store; the answer's message is the forum's success text. */
	private Object report(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Post p = store.post(r.get("rid"));
		if (!ForumStore.formhashOk(r)) {
			return ForumServer.data(null, "The request is not valid");
		} else if (p == null || !p.tid.equals(r.get("tid"))) {
			return ForumServer.data(null, "The post does not exist");
		} else if (r.get("message").trim().isEmpty()) {
			return ForumServer.data(null, "Please say what is wrong with the post");
		}
		ForumStore.Report report = new ForumStore.Report();
		report.id = String.valueOf(store.reports.size() + 1);
		report.uid = m.uid;
		report.tid = p.tid;
		report.pid = p.pid;
		report.message = r.get("message");
		report.dateline = ForumStore.now();
		store.reports.add(report);
		return ForumServer.data(null, REPORT_SUCCESS);
	}
}
