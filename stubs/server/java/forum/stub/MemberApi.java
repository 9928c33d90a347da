/*
 * Part of the forum stand-in (see ForumServer): the member's own pages (my threads and replies, favourites, messages and notes).
 */
package forum.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MemberApi implements ForumServer.Api {
	/** mythread pages hold 50 threads: the app takes a shorter page as the last one. */
	static final int MYTHREAD_PAGE_SIZE = 50;

	private final ForumStore store;

	MemberApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		switch (r.get("module")) {
			case "mythread":
				return ForumServer.variables(list(myThreads(m), r.getInt("page", 1), MYTHREAD_PAGE_SIZE));
			case "myreplythread":
				return ForumServer.variables(list(myReplyThreads(m), r.getInt("page", 1), ForumServer.PAGE_SIZE));
			case "myfavthread":
				return ForumServer.variables(counted(favorites(m), r.getInt("page", 1)));
			case "delfavthread":
				return delFavorite(m, r);
			case "mypm":
				return ForumServer.variables(r.get("subop").equals("view") ? conversation(m, r) : conversations(m, r));
			case "mynotelist":
				return ForumServer.variables(notes(m, r.get("type"), r.getInt("page", 1)));
			case "sendpm":
				return sendPm(m, r);
			default:
				return null;
		}
	}

	/** The threads the member started, newest first. */
	private List<JSONObject> myThreads(ForumStore.Member m) {
		return store.threads.stream().filter(t -> m != null && t.authorid.equals(m.uid))
				.sorted(Comparator.comparingLong((ForumStore.Thread t) -> t.dateline).reversed())
				.map(this::myThreadJson).collect(Collectors.toList());
	}

	/** The threads the member replied to (a post after the first), the latest reply first. */
	private List<JSONObject> myReplyThreads(ForumStore.Member m) {
		return store.threads.stream().filter(t -> lastReply(t, m) >= 0)
				.sorted(Comparator.comparingLong((ForumStore.Thread t) -> lastReply(t, m)).reversed())
				.map(this::myThreadJson).collect(Collectors.toList());
	}

	private static long lastReply(ForumStore.Thread t, ForumStore.Member m) {
		long last = -1;
		for (ForumStore.Post p : t.posts.subList(1, t.posts.size())) {
			if (m != null && p.authorid.equals(m.uid)) {
				last = Math.max(last, p.dateline);
			}
		}
		return last;
	}

	private JSONObject myThreadJson(ForumStore.Thread t) {
		JSONObject o = new JSONObject(true);
		o.put("tid", t.tid);
		o.put("subject", t.subject);
		o.put("replies", String.valueOf(t.replies()));
		o.put("authorid", t.authorid);
		o.put("dateline", ForumStore.date(t.dateline));
		return o;
	}

	/** One page of a list that the app pages by its length alone. */
	private static JSONObject list(List<JSONObject> items, int page, int size) {
		JSONObject v = new JSONObject(true);
		v.put("list", items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size)));
		v.put("page", String.valueOf(page));
		return v;
	}

	/** One page of a list with its count and perpage, from which the app works out the last page. */
	private static JSONObject counted(List<JSONObject> items, int page) {
		JSONObject v = ForumServer.page(items, Math.max(1, page), "list");
		v.remove("totalpage");
		v.put("count", String.valueOf(items.size()));
		v.put("perpage", String.valueOf(ForumServer.PAGE_SIZE));
		return v;
	}

	private List<JSONObject> favorites(ForumStore.Member m) {
		List<JSONObject> list = new ArrayList<>();
		for (ForumStore.Favorite f : store.favorites) {
			ForumStore.Thread t = store.thread(f.tid);
			if (m != null && f.uid.equals(m.uid) && t != null) {
				JSONObject o = new JSONObject(true);
				o.put("favid", f.favid);
				o.put("id", t.tid);
				o.put("title", t.subject);
				o.put("replies", String.valueOf(t.replies()));
				o.put("dateline", String.valueOf(f.dateline));
				list.add(0, o);
			}
		}
		return list;
	}

	private Object delFavorite(ForumStore.Member m, ForumServer.Request r) {
		if (m == null) {
			return ForumServer.message(null, "to_login", "Please log in first");
		}
		if (!ForumStore.formhashOk(r)) {
			return ForumServer.message(null, "submit_invalid", "The request is invalid");
		}
		for (ForumStore.Favorite f : store.favorites) {
			if (f.favid.equals(r.get("favid")) && f.uid.equals(m.uid)) {
				store.favorites.remove(f);
				return ForumServer.message(null, "do_success", "The favourite was deleted");
			}
		}
		return ForumServer.message(null, "favorite_does_not_exist", "No such favourite");
	}

	/** The member's private messages by the other member of each conversation (oldest first), the newest conversation first. */
	private Map<String, List<ForumStore.Pm>> pmsByPartner(ForumStore.Member m) {
		List<ForumStore.Pm> pms = store.pms.stream().filter(p -> m != null && (p.fromuid.equals(m.uid) || p.touid.equals(m.uid)))
				.sorted(Comparator.comparingLong((ForumStore.Pm p) -> p.dateline)).collect(Collectors.toList());
		Map<String, List<ForumStore.Pm>> byPartner = new LinkedHashMap<>();
		for (int i = pms.size() - 1; i >= 0; i--) {
			ForumStore.Pm p = pms.get(i);
			byPartner.computeIfAbsent(p.fromuid.equals(m.uid) ? p.touid : p.fromuid, k -> new ArrayList<>()).add(0, p);
		}
		return byPartner;
	}

	/** mypm: one row per conversation; isnew when the other member wrote something the member has not read. */
	private JSONObject conversations(ForumStore.Member m, ForumServer.Request r) {
		List<JSONObject> rows = new ArrayList<>();
		for (Map.Entry<String, List<ForumStore.Pm>> c : pmsByPartner(m).entrySet()) {
			ForumStore.Member partner = store.members.get(c.getKey());
			List<ForumStore.Pm> pms = c.getValue();
			ForumStore.Pm last = pms.get(pms.size() - 1);
			JSONObject o = pmJson(last);
			o.put("isnew", pms.stream().anyMatch(p -> p.isnew && p.touid.equals(m.uid)) ? "1" : "0");
			o.put("pmnum", String.valueOf(pms.size()));
			o.put("lastauthorid", last.fromuid);
			o.put("touid", partner.uid);
			o.put("msgtoid", partner.uid);
			o.put("tousername", partner.username);
			o.put("subject", pms.get(0).message);
			rows.add(o);
		}
		return pmPage(m, rows, r.getInt("page", 1));
	}

	/** mypm view: the messages between the member and touid, oldest first; those to the member are now read. */
	private JSONObject conversation(ForumStore.Member m, ForumServer.Request r) {
		List<ForumStore.Pm> pms = pmsByPartner(m).getOrDefault(r.get("touid"), new ArrayList<>());
		JSONObject v = pmPage(m, pms.stream().map(this::pmJson).collect(Collectors.toList()), r.getInt("page", 1));
		pms.forEach(p -> p.isnew &= !p.touid.equals(m.uid));
		return v;
	}

	private JSONObject pmJson(ForumStore.Pm p) {
		JSONObject o = new JSONObject(true);
		o.put("pmid", p.id);
		o.put("msgfromid", p.fromuid);
		o.put("msgfrom", store.members.get(p.fromuid).username);
		o.put("message", p.message);
		o.put("subject", p.message);
		o.put("dateline", String.valueOf(p.dateline));
		return o;
	}

	private static JSONObject pmPage(ForumStore.Member m, List<JSONObject> items, int page) {
		JSONObject v = counted(items, page);
		v.put("member_username", m == null ? "" : m.username);
		return v;
	}

	/** mynotelist: the member's notes of the type, newest first, keyed by id; the page sent is now read. */
	private JSONObject notes(ForumStore.Member m, String type, int page) {
		List<ForumStore.Note> notes = store.notesOf(m, type);
		JSONObject v = counted(new ArrayList<>(), page);
		JSONObject list = new JSONObject(true);
		for (ForumStore.Note n : notes.subList(Math.min(notes.size(), (page - 1) * ForumServer.PAGE_SIZE),
				Math.min(notes.size(), page * ForumServer.PAGE_SIZE))) {
			JSONObject o = new JSONObject(true);
			o.put("id", n.id);
			o.put("tid", n.tid);
			o.put("note", n.note);
			o.put("authorid", n.authorid);
			o.put("dateline", String.valueOf(n.dateline));
			list.put(n.id, o);
			n.isnew = false;
		}
		v.put("list", list);
		v.put("count", String.valueOf(notes.size()));
		return v;
	}

	/** sendpm: a message to touid; refused without a session, form hash, recipient or text. */
	private Object sendPm(ForumStore.Member m, ForumServer.Request r) {
		if (m == null) {
			return ForumServer.message(null, "to_login", "Please log in first");
		}
		if (!ForumStore.formhashOk(r)) {
			return ForumServer.message(null, "submit_invalid", "The request is invalid");
		}
		if (!store.members.containsKey(r.get("touid")) || r.get("touid").equals(m.uid)) {
			return ForumServer.message(null, "message_can_not_send_to_self", "No such recipient");
		}
		if (r.get("message").trim().isEmpty()) {
			return ForumServer.message(null, "unable_to_send_air_news", "The message is empty");
		}
		store.addPm(m, r.get("touid"), r.get("message"), ForumStore.now());
		return ForumServer.message(null, "do_success", "The message was sent");
	}
}
