/*
 * Part of the forum stand-in (see ForumServer): the other version's calls of its member page, write sheet,
 * feedback list and thread page (a member's page and threads, following, the daily sign-in, the post and
 * feedback forums, the feedback statuses and list, a thread's replies, replies, comments, picture uploads and
 * removing a favourite). They answer {data, message} instead of {Variables, Message}.
 */
package forum.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

class OtherPagesApi implements ForumServer.Api {
	/** The feedback statuses (as the buglist navigation names them) and the form's options. */
	private static final String[] STATUS_VALUES = {"0", "1", "2"}, STATUS_NAMES = {"All", "Open", "Fixed"};
	private static final String[] TYPES = {"Bug", "Suggestion"}, FREQUENCIES = {"Always", "Sometimes", "Once"},
			LEVELS = {"Serious", "Normal", "Minor"};
	/** Comments shown under a reply in the thread page. */
	private static final int COMMENT_PREVIEW = 3;

	private final ForumStore store;
	/** The main version's writing calls, whose attachments, notes and feedback rows these answers share. */
	private final WritingApi writing;

	OtherPagesApi(ForumStore store) {
		this.store = store;
		writing = new WritingApi(store);
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (r.path.equals("/api/mobile/commentlist")) {
			return replies(r);
		}
		ForumStore.Member m = store.member(r);
		switch (r.get("module")) {
			case "userhome":
				return ForumServer.data(userHome(m, store.members.get(r.get("uid"))), null);
			case "userthreads":
				return ForumServer.data(userThreads(r), null);
			case "addfollow":
				return follow(m, store.members.get(r.get("uid")));
			case "issignin":
				return ForumServer.data(m != null && today().equals(m.lastSign), null);
			case "signin":
				return signIn(m, r);
			case "postforums":
				return ForumServer.data(postForums(), null);
			case "buginit":
				return ForumServer.data(bugInit(), null);
			case "feedbacklist":
				return ForumServer.data(feedbackList(r), null);
			case "postreply":
				return reply(m, r);
			case "postcomment":
				return comment(m, r);
			case "picupload":
				return upload(m, r);
			case "cancelfavorite":
				return ForumServer.data(cancelFavorite(m, r.get("tid")), null);
			default:
				return null;
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private boolean follows(ForumStore.Member follower, ForumStore.Member followed) {
		return follower != null && store.follows.stream().anyMatch(f -> f[0].equals(follower.uid) && f[1].equals(followed.uid));
	}

	/** userhome (uid): the member's name, avatar, following and follower counts, and whether the reader follows the member. */
	private JSONObject userHome(ForumStore.Member reader, ForumStore.Member m) {
		if (m == null) {
			return null;
		}
		JSONObject o = new JSONObject(true);
		o.put("username", m.username);
		o.put("avatar", m.avatar);
		o.put("spaceBg", "");
		o.put("following", String.valueOf(store.follows.stream().filter(f -> f[0].equals(m.uid)).count()));
		o.put("follower", String.valueOf(store.follows.stream().filter(f -> f[1].equals(m.uid)).count()));
		o.put("hasFollow", String.valueOf(follows(reader, m)));
		return o;
	}

	/** userthreads (uid, page): the member's threads, newest first. */
	private JSONObject userThreads(ForumServer.Request r) {
		ForumStore.Member reader = store.member(r);
		List<JSONObject> rows = store.threads.stream().filter(t -> t.authorid.equals(r.get("uid")))
				.sorted(Comparator.comparingLong((ForumStore.Thread t) -> t.dateline).reversed()).map(t -> {
					JSONObject o = t.toJson();
					o.put("has_favorite", reader != null && store.isFavorite(reader, t) ? "1" : "0");
					return o;
				}).collect(Collectors.toList());
		return ForumServer.listPage(rows, r.getInt("page", 1), ForumServer.PAGE_SIZE);
	}

	/** addfollow (uid): the reader follows the member. */
	private JSONObject follow(ForumStore.Member reader, ForumStore.Member m) {
		if (reader == null) {
			return ForumServer.data(false, "Please log in first");
		} else if (m == null || m == reader) {
			return ForumServer.data(false, "You cannot follow this member");
		} else if (follows(reader, m)) {
			return ForumServer.data(false, "You follow this member already");
		}
		store.follows.add(new String[] {reader.uid, m.uid});
		return ForumServer.data(true, "Followed");
	}

	/** signin (formhash, ...): the daily sign-in, once a day; "success" or why not. */
	private JSONObject signIn(ForumStore.Member m, ForumServer.Request r) {
		if (m == null || !ForumStore.formhashOk(r)) {
			return ForumServer.data(null, "Please log in first");
		} else if (today().equals(m.lastSign)) {
			return ForumServer.data(null, "You have already signed in today");
		}
		m.lastSign = today();
		return ForumServer.data(null, "success");
	}

	private List<JSONObject> forums(java.util.function.Predicate<ForumStore.Forum> which) {
		return store.forums.stream().filter(which).map(ForumStore::forumJson).collect(Collectors.toList());
	}

	/** postforums: {list} of the forums that take threads (not categories, not feedback modules). */
	private JSONObject postForums() {
		JSONObject o = new JSONObject(true);
		o.put("list", forums(f -> !f.fup.equals("0") && !f.showtype.equals("4")));
		return o;
	}

	private static List<JSONObject> options(String[] names, String[] values) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			JSONObject o = new JSONObject(true);
			o.put("name", names[i]);
			o.put("value", Integer.parseInt(values == null ? String.valueOf(i + 1) : values[i]));
			list.add(o);
		}
		return list;
	}

	/** buginit: the feedback statuses, the feedback modules, and the form's types, frequencies and levels. */
	private JSONObject bugInit() {
		JSONObject o = new JSONObject(true);
		o.put("status", options(STATUS_NAMES, STATUS_VALUES));
		o.put("forum", forums(f -> f.showtype.equals("4") && !f.fup.equals("0")));
		o.put("type", options(TYPES, null));
		o.put("frequency", options(FREQUENCIES, null));
		o.put("level", options(LEVELS, null));
		return o;
	}

	/** feedbacklist (fid, status, page): the reports of the module (all of them without fid), of one status unless 0. */
	private JSONObject feedbackList(ForumServer.Request r) {
		return ForumServer.listPage(writing.bugRows(r.get("fid"), r.get("status")), r.getInt("page", 1), ForumServer.PAGE_SIZE);
	}

	/** The sum of a post's candy scores and how many scored it. */
	private static String[] rate(ForumStore.Post p) {
		int sum = 0, times = 0;
		for (ForumStore.Rate rate : p.rates) {
			if (rate.extcredits.equals("1")) {
				sum += Integer.parseInt(rate.score.replace("+", ""));
				times++;
			}
		}
		return new String[] {String.valueOf(sum), String.valueOf(times)};
	}

	/** commentlist (tid, uid, page): a page of the thread's replies with their newest comments, and the thread's state. */
	private Object replies(ForumServer.Request r) {
		ForumStore.Thread t = store.thread(r.get("tid"));
		if (t == null) {
			return ForumServer.data(null, "The thread does not exist");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (ForumStore.Post p : t.posts.subList(1, t.posts.size())) {
			JSONObject o = new JSONObject(true);
			o.put("pid", p.pid);
			o.put("author", p.author);
			o.put("dateline", ForumStore.date(p.dateline));
			o.put("message", ReadingApi.text(p));
			o.put("commentNumber", String.valueOf(p.comments.size()));
			String[] rate = rate(p);
			o.put("rate", rate[0]);
			o.put("rateTimes", rate[1]);
			List<JSONObject> comments = new ArrayList<>();
			for (ForumStore.Comment c : p.comments.subList(Math.max(0, p.comments.size() - COMMENT_PREVIEW), p.comments.size())) {
				JSONObject comment = new JSONObject(true);
				comment.put("comment", c.comment);
				comment.put("author", c.author);
				comments.add(comment);
			}
			o.put("comments", comments);
			rows.add(o);
		}
		JSONObject v = ForumServer.listPage(rows, r.getInt("page", 1), ForumServer.PAGE_SIZE);
		ForumStore.Member reader = store.members.get(r.get("uid"));
		ForumStore.Post first = t.posts.get(0);
		v.put("fid", t.fid);
		v.put("hasFavorite", reader != null && store.isFavorite(reader, t) ? "1" : "0");
		String[] rate = rate(first);
		v.put("rate", rate[0]);
		v.put("rateTimes", rate[1]);
		v.put("isBugList", String.valueOf(store.forum(t.fid).showtype.equals("4")));
		v.put("firstPid", first.pid);
		return ForumServer.data(v, null);
	}

	/** postreply (tid, message, phone_type, attachnew[aid][decription]): a reply; pid "0" with the reason when refused. */
	private JSONObject reply(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Thread t = store.thread(r.get("tid"));
		if (m == null) {
			return ForumServer.data(null, "Please log in first");
		} else if (t == null) {
			return ForumServer.data(null, "The thread does not exist");
		} else if (r.get("message").trim().isEmpty()) {
			return ForumServer.data(WritingApi.ids(t.tid, "0"), "Please enter the content");
		}
		ForumStore.Post p = store.addPost(t, r.get("message"), m, ForumStore.now());
		p.from = r.get("phone_type");
		p.attachments.addAll(writing.attachments(r, m, ""));
		writing.note(t, m, "post", "replied to your thread");
		return ForumServer.data(WritingApi.ids(t.tid, p.pid), "Reply posted");
	}

	/** postcomment (tid, pid, message): a comment on a reply. */
	private JSONObject comment(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Post p = store.post(r.get("pid"));
		if (m == null) {
			return ForumServer.data(null, "Please log in first");
		} else if (p == null || !p.tid.equals(r.get("tid"))) {
			return ForumServer.data(null, "The post does not exist");
		} else if (r.get("message").trim().isEmpty()) {
			return ForumServer.data(null, "Please enter the comment");
		}
		store.addComment(p, m, r.get("message"), ForumStore.now());
		writing.note(store.thread(p.tid), m, "pcomment", "commented in your thread");
		return ForumServer.data(WritingApi.ids(p.tid, p.pid), "Comment posted");
	}

	/** picupload (multipart Filedata, type "image"): keeps the picture; code = its attachment id, or below 0 when refused. */
	private JSONObject upload(ForumStore.Member m, ForumServer.Request r) {
		JSONObject v = new JSONObject(true);
		v.put("code", store.upload(m, r));
		return ForumServer.data(v, null);
	}

	/** cancelfavorite (tid): the reader's favourite of the thread removed. */
	private boolean cancelFavorite(ForumStore.Member m, String tid) {
		return m != null && store.favorites.removeIf(f -> f.uid.equals(m.uid) && f.tid.equals(tid));
	}
}
