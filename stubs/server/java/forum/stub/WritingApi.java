/*
 * Part of the forum stand-in (see ForumServer): the writing requests (new thread, reply, comment, score, favourite, uploads, bug reports and the feedback list).
 */
package forum.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class WritingApi implements ForumServer.Api {
	private static final String ATTACHMENT = "/data/attachment/";
	private static final Pattern ATTACHNEW = Pattern.compile("attachnew\\[(\\d+)\\]\\[decription\\]");
	/** Score ranges: credit 1 (candy) and credit 2 (coins), each score and each member's total a day. */
	private static final int[] MIN = {-5, -2}, MAX = {5, 2}, PER_DAY = {20, 10};
	private static final String[] STATUS_COLOR = {"#888888", "#d9534f", "#5cb85c"};

	private final ForumStore store;

	WritingApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (r.path.startsWith(ATTACHMENT)) {
			return attachment(r.path.substring(ATTACHMENT.length()));
		}
		switch (r.get("module")) {
			case "forumupload":
			case "buglistupload":
				return upload(r);
			case "newthread":
				return newThread(r);
			case "sendreply":
				return r.get("comment").equals("yes") ? comment(r) : reply(r);
			case "sendrate":
				return r.get("ratesubmit").equals("true") ? rate(r) : rateForm(r);
			case "favthread":
				return favorite(r);
			case "post_buglist":
				return postBug(r);
			case "buglist":
				return bugList(r);
			default:
				return null;
		}
	}

	static JSONObject ids(String tid, String pid) {
		JSONObject v = new JSONObject(true);
		v.put("tid", tid);
		v.put("pid", pid);
		return v;
	}

	/** forumupload, buglistupload: keeps the file (multipart part Filedata) and answers its attachment code, or a code below 0. */
	private Object upload(ForumServer.Request r) {
		JSONObject v = new JSONObject(true);
		v.put("code", store.upload(store.member(r), r));
		return ForumServer.variables(v);
	}

	static String url(ForumStore.Upload u) {
		return ForumStore.BBS + ATTACHMENT + u.aid;
	}

	private Object attachment(String aid) {
		ForumStore.Upload u = store.uploads.get(aid);
		return u == null ? new ForumServer.Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8))
				: new ForumServer.Reply(200, "application/octet-stream", u.data);
	}

	/** The member's own uploads named by attachnew[aid][decription] (or listed in codes) go to the post as attachment URLs. */
	List<String> attachments(ForumServer.Request r, ForumStore.Member m, String codes) {
		List<String> aids = new ArrayList<>(List.of(codes.isEmpty() ? new String[0] : codes.split(",")));
		for (String key : r.params.keySet()) {
			Matcher matcher = ATTACHNEW.matcher(key);
			if (matcher.matches()) {
				aids.add(matcher.group(1));
			}
		}
		List<String> urls = new ArrayList<>();
		for (String aid : aids) {
			ForumStore.Upload u = store.uploads.get(aid.trim());
			if (u != null && u.uid.equals(m.uid)) {
				urls.add(url(u));
			}
		}
		return urls;
	}

	private static JSONObject notLoggedIn() {
		return ForumServer.message(null, "to_login", "Please log in first");
	}

	/** newthread: fid (a forum, not a category), typeid, subject, message, attachnew[aid][decription]. */
	private Object newThread(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Forum f = store.forum(r.get("fid"));
		if (m == null) {
			return notLoggedIn();
		} else if (f == null || f.fup.equals("0")) {
			return ForumServer.message(null, "forum_nonexistence", "The forum does not exist");
		} else if (r.get("subject").trim().isEmpty() || r.get("message").trim().isEmpty()) {
			return ForumServer.message(null, "post_sm_isnull", "Please enter a title and the content");
		}
		ForumStore.Thread t = store.addThread(f.fid, r.get("subject"), r.get("message"), m, ForumStore.now());
		t.typeid = r.params.get("typeid");
		ForumStore.Post p = t.posts.get(0);
		p.attachments.addAll(attachments(r, m, ""));
		if (!p.attachments.isEmpty()) {
			t.image = p.attachments.get(0);
		}
		return ForumServer.message(ids(t.tid, p.pid), "post_newthread_succeed", "Posted");
	}

	/** A note for the thread's author when another member replies (type "post") or comments ("pcomment"). */
	void note(ForumStore.Thread t, ForumStore.Member m, String type, String text) {
		if (!t.authorid.equals(m.uid)) {
			store.addNote(m, type, t, m.username + " " + text + " " + t.subject, ForumStore.now());
		}
	}

	/** sendreply: a reply to the thread tid, with phone_type and attachnew[aid][decription]. */
	private Object reply(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Thread t = store.thread(r.get("tid"));
		if (m == null) {
			return notLoggedIn();
		} else if (t == null) {
			return ForumServer.message(null, "thread_nonexistence", "The thread does not exist");
		} else if (r.get("message").trim().isEmpty()) {
			return ForumServer.message(null, "post_sm_isnull", "Please enter the content");
		}
		ForumStore.Post p = store.addPost(t, r.get("message"), m, ForumStore.now());
		p.from = r.get("phone_type");
		p.attachments.addAll(attachments(r, m, ""));
		note(t, m, "post", "replied to your thread");
		return ForumServer.message(ids(t.tid, p.pid), "post_reply_succeed", "Reply posted");
	}

	/** sendreply&comment=yes: a comment on the post pid of the thread tid. */
	private Object comment(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Post p = store.post(r.get("pid"));
		if (m == null) {
			return notLoggedIn();
		} else if (p == null || !p.tid.equals(r.get("tid"))) {
			return ForumServer.message(null, "post_nonexistence", "The post does not exist");
		} else if (r.get("message").trim().isEmpty()) {
			return ForumServer.message(null, "post_sm_isnull", "Please enter the comment");
		}
		store.addComment(p, m, r.get("message"), ForumStore.now());
		note(store.thread(p.tid), m, "pcomment", "commented in your thread");
		return ForumServer.message(ids(p.tid, p.pid), "comment_add_succeed", "Comment posted");
	}

	/** Why the member may not score the post, or null. */
	private JSONObject rateRefusal(ForumStore.Member m, ForumStore.Post p) {
		if (m == null) {
			return notLoggedIn();
		} else if (p == null) {
			return ForumServer.message(null, "post_nonexistence", "The post does not exist");
		} else if (p.authorid.equals(m.uid)) {
			return ForumServer.message(null, "thread_rate_member_invalid", "You cannot score your own post");
		} else if (p.rates.stream().anyMatch(rate -> rate.uid.equals(m.uid))) {
			return ForumServer.message(null, "thread_rate_duplicate", "You have scored this post already");
		}
		return null;
	}

	/** What the member may still give today of credit 1 or 2. */
	private int leftToday(ForumStore.Member m, int credit) {
		long dayStart = ForumStore.now() - ForumStore.now() % 86400;
		int given = 0;
		for (ForumStore.Thread t : store.threads) {
			for (ForumStore.Post p : t.posts) {
				for (ForumStore.Rate rate : p.rates) {
					if (rate.uid.equals(m.uid) && rate.extcredits.equals(String.valueOf(credit)) && rate.dateline >= dayStart) {
						given += Math.abs(Integer.parseInt(rate.score));
					}
				}
			}
		}
		return PER_DAY[credit - 1] - given;
	}

	/** sendrate (tid, pid): the score form's ranges as JSON text in Variables, or a refusal in Message. */
	private Object rateForm(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Post p = store.post(r.get("pid"));
		JSONObject refusal = rateRefusal(m, p);
		if (refusal != null) {
			return refusal;
		}
		JSONObject v = ids(p.tid, p.pid);
		for (int credit = 1; credit <= 2; credit++) {
			v.put("extcredits" + credit + "_min", String.valueOf(MIN[credit - 1]));
			v.put("extcredits" + credit + "_max", String.valueOf(MAX[credit - 1]));
			v.put("extcredits" + credit + "_today", String.valueOf(leftToday(m, credit)));
		}
		return ForumServer.variables(v.toJSONString());
	}

	/** sendrate&ratesubmit=true: formhash, tid, pid, score1, score2, reason; the scores go to the post and to its author's credits. */
	private Object rate(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Post p = store.post(r.get("pid"));
		JSONObject refusal = rateRefusal(m, p);
		if (refusal != null) {
			return refusal;
		} else if (!ForumStore.formhashOk(r)) {
			return ForumServer.message(null, "submit_invalid", "The request is not valid");
		}
		int[] scores = {ForumServer.intParam(r.params, "score1", 0), ForumServer.intParam(r.params, "score2", 0)};
		for (int i = 0; i < 2; i++) {
			if (scores[i] < MIN[i] || scores[i] > MAX[i] || Math.abs(scores[i]) > leftToday(m, i + 1)) {
				return ForumServer.message(null, "thread_rate_range_invalid", "The score is out of your range");
			}
		}
		if (scores[0] == 0 && scores[1] == 0) {
			return ForumServer.message(null, "thread_rate_range_invalid", "Give at least one score");
		}
		ForumStore.Member author = store.members.get(p.authorid);
		for (int i = 0; i < 2; i++) {
			if (scores[i] != 0) {
				store.addRate(p, m, (scores[i] > 0 ? "+" : "") + scores[i], String.valueOf(i + 1), ForumStore.now());
			}
		}
		author.extcredits1 += scores[0];
		author.extcredits2 += scores[1];
		return ForumServer.message(null, "thread_rate_succeed", "Scored");
	}

	/** favthread (id = tid): {id, favid} when added; an empty Variables when the thread is a favourite already. */
	private Object favorite(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Thread t = store.thread(r.get("id"));
		JSONObject v = new JSONObject(true);
		if (m == null || t == null) {
			v.put("id", "0");
			v.put("favid", "0");
			return m == null ? ForumServer.message(v, "to_login", "Please log in first")
					: ForumServer.message(v, "thread_nonexistence", "The thread does not exist");
		} else if (store.isFavorite(m, t)) {
			return ForumServer.message(v, "favorite_repeat", "The thread is in your favourites already");
		}
		ForumStore.Favorite f = store.addFavorite(m, t, ForumStore.now());
		v.put("id", t.tid);
		v.put("favid", f.favid);
		return ForumServer.message(v, "favorite_do_success", "Added to favourites");
	}

	/** post_buglist: a bug report, a thread of a feedback module (status "1", open) with its pictures and files. */
	private Object postBug(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		ForumStore.Forum f = store.forum(r.get("fid"));
		if (m == null) {
			return notLoggedIn();
		} else if (f == null || !f.showtype.equals("4") || f.fup.equals("0")) {
			return ForumServer.message(null, "forum_nonexistence", "The module does not exist");
		} else if (r.get("subject").trim().isEmpty() || r.get("bug_resume").trim().isEmpty()) {
			return ForumServer.message(null, "post_sm_isnull", "Please enter a title and a summary");
		}
		String text = r.get("bug_resume") + (r.get("message").isEmpty() ? "" : "\n" + r.get("message"));
		ForumStore.Thread t = store.addThread(f.fid, r.get("subject"), text, m, ForumStore.now());
		t.status = "1";
		for (String key : List.of("type", "phone_type", "rom", "mobile_number", "qq_number", "bug_log_attachnew")) {
			t.bug.put(key, r.get(key));
		}
		t.posts.get(0).attachments.addAll(attachments(r, m, r.get("bug_img_attachnew")));
		return ForumServer.message(ids(t.tid, t.posts.get(0).pid), "post_newthread_succeed", "Posted");
	}

	/**
	 * buglist: the reports of the module fid with its sub-modules (without fid: the whole feedback board, fid 305
	 * as the app's own default), of one status unless proccess_status is 0, a page of them.
	 */
	private Object bugList(ForumServer.Request r) {
		return ForumServer.variables(ForumServer.page(bugRows(r.get("fid"), r.get("proccess_status")), r.getInt("page", 1), "search_data"));
	}

	/** The rows of buglist (and of the other version's feedbacklist), newest first. */
	List<JSONObject> bugRows(String fid, String status) {
		JSONObject nav = store.navigation().getJSONObject("buglist");
		JSONArray statuses = nav.getJSONArray("bug_status");
		JSONArray names = nav.getJSONArray("bug_status_name");
		return store.threadsOf(fid.isEmpty() ? "305" : fid).stream().filter(t -> store.forum(t.fid).showtype.equals("4"))
				.filter(t -> status.isEmpty() || status.equals("0") || status.equals(t.status))
				.sorted((a, b) -> Long.compare(b.dateline, a.dateline))
				.map(t -> {
					JSONObject o = new JSONObject(true);
					int s = statuses.indexOf(t.status);
					o.put("tid", t.tid);
					o.put("subject", t.subject);
					o.put("replies", String.valueOf(t.replies()));
					o.put("author", t.author);
					o.put("dateline", ForumStore.date(t.dateline));
					o.put("status", names.getString(s));
					o.put("status_color", STATUS_COLOR[s]);
					return o;
				}).collect(Collectors.toList());
	}
}
