/*
 * Part of the forum stand-in (see ForumServer): the reading requests (navigation, thread lists, search,
 * the thread page and its replies, comments, ads and their pictures).
 */
package forum.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class ReadingApi implements ForumServer.Api {
	private static final String AD_PATH = "/data/ad/";
	private static final Pattern ATTACH = Pattern.compile("\\[attach\\](\\d+)\\[/attach\\]");
	private final ForumStore store;

	ReadingApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (r.path.equals("/forum.php") && r.get("mod").equals("viewthread")) {
			return threadPage(r);
		}
		if (r.path.startsWith(AD_PATH)) {
			return adPicture(r.path.substring(AD_PATH.length()).replace(".png", ""));
		}
		switch (r.get("module")) {
			case "forumindex":
				return ForumServer.variables(store.navigation());
			case "threadlist":
				return ForumServer.variables(threadList(r));
			case "searchthread":
				return ForumServer.variables(search(r));
			case "viewthread":
				return viewThread(r);
			case "commentlist":
				return commentList(r);
			case "ad":
				return ForumServer.variables(store.ads());
			default:
				return null;
		}
	}

	/** threadlist: gid empty = hot list of every forum; gid = a forum with its sub-forums. */
	private JSONObject threadList(ForumServer.Request r) {
		String gid = r.get("gid");
		List<ForumStore.Thread> threads = gid.isEmpty() ? store.hotThreads() : store.threadsOf(gid);
		return ForumServer.page(json(threads, store.member(r)), r.getInt("page", 1), "forum_threadlist");
	}

	/** searchthread: the threads whose subject or text holds srchtxt (any case), newest first. */
	private JSONObject search(ForumServer.Request r) {
		String word = r.get("srchtxt").toLowerCase(Locale.ROOT);
		List<ForumStore.Thread> found = store.threads.stream()
				.filter(t -> !word.isEmpty() && (t.subject + " " + t.posts.get(0).message).toLowerCase(Locale.ROOT).contains(word))
				.sorted(Comparator.comparingLong((ForumStore.Thread t) -> t.dateline).reversed()).collect(Collectors.toList());
		return ForumServer.page(json(found, store.member(r)), r.getInt("page", 1), "forum_threadlist");
	}

	private List<JSONObject> json(List<ForumStore.Thread> threads, ForumStore.Member m) {
		List<JSONObject> list = new ArrayList<>();
		for (ForumStore.Thread t : threads) {
			JSONObject o = t.toJson();
			o.put("has_favorite", m != null && store.isFavorite(m, t) ? "1" : "0");
			list.add(o);
		}
		return list;
	}

	/** viewthread: one page of the thread's posts (of authorid only when given), their comments and the first post's scores. */
	private Object viewThread(ForumServer.Request r) {
		ForumStore.Thread t = store.thread(r.get("tid"));
		if (t == null) {
			return ForumServer.message(new JSONObject(), "thread_nonexistence", "The thread does not exist");
		}
		ForumStore.Member m = store.member(r);
		String authorid = r.get("authorid");
		List<JSONObject> posts = new ArrayList<>();
		for (ForumStore.Post p : t.posts) {
			if (authorid.isEmpty() || p.authorid.equals(authorid)) {
				posts.add(post(p));
			}
		}
		JSONObject v = ForumServer.page(posts, r.getInt("page", 1), "postlist");
		JSONObject comments = new JSONObject(true);
		for (Object o : v.getJSONArray("postlist")) {
			ForumStore.Post p = store.post(((JSONObject) o).getString("pid"));
			if (!p.comments.isEmpty()) {
				comments.put(p.pid, comments(p));
			}
		}
		v.put("comments", comments);
		JSONArray loglists = new JSONArray();
		ForumStore.Post first = t.posts.get(0);
		for (ForumStore.Rate rate : first.rates) {
			JSONObject o = new JSONObject(true);
			o.put("pid", first.pid);
			o.put("uid", rate.uid);
			o.put("username", rate.username);
			o.put("dateline", ForumStore.date(rate.dateline));
			o.put("score", rate.score);
			o.put("extcredits", rate.extcredits);
			loglists.add(o);
		}
		v.put("loglists", loglists);
		v.put("is_favorite", m != null && store.isFavorite(m, t) ? 1 : 0);
		ForumStore.Forum f = store.forum(t.fid);
		v.put("is_buglist", f != null && f.showtype.equals("4") ? "1" : "0");
		v.put("fid", t.fid);
		v.put("groupid", m == null ? "7" : m.groupid);
		return ForumServer.variables(v);
	}

	private JSONObject post(ForumStore.Post p) {
		JSONObject o = new JSONObject(true);
		o.put("pid", p.pid);
		o.put("tid", p.tid);
		o.put("authorid", p.authorid);
		o.put("author", p.author);
		ForumStore.Member author = store.members.get(p.authorid);
		o.put("avatar", author == null ? "" : author.avatar);
		o.put("dateline", ForumStore.date(p.dateline));
		o.put("message", text(p));
		o.put("quote", "");
		o.put("from", p.from);
		JSONArray attachments = new JSONArray();
		for (String url : pictures(p)) {
			JSONObject a = new JSONObject();
			a.put("url", url);
			attachments.add(a);
		}
		o.put("attachments", attachments);
		return o;
	}

	/** The post's text without its [attach] tags. */
	static String text(ForumStore.Post p) {
		return ATTACH.matcher(p.message).replaceAll("").trim();
	}

	/** The post's pictures: its attachments and the uploads its text names with [attach]aid[/attach]. */
	private List<String> pictures(ForumStore.Post p) {
		List<String> urls = new ArrayList<>(p.attachments);
		Matcher matcher = ATTACH.matcher(p.message);
		while (matcher.find()) {
			ForumStore.Upload u = store.uploads.get(matcher.group(1));
			if (u != null && !urls.contains(WritingApi.url(u))) {
				urls.add(WritingApi.url(u));
			}
		}
		return urls;
	}

	/** A post's comments, newest first. */
	private static List<JSONObject> comments(ForumStore.Post p) {
		List<JSONObject> list = new ArrayList<>();
		for (ForumStore.Comment c : p.comments) {
			JSONObject o = new JSONObject(true);
			o.put("author", c.author);
			o.put("comment", c.comment);
			o.put("dateline", ForumStore.date(c.dateline));
			list.add(0, o);
		}
		return list;
	}

	/** commentlist: one page of a post's comments, as JSON text in data, with total_page; a refusal carries a Message. */
	private Object commentList(ForumServer.Request r) {
		ForumStore.Post p = store.post(r.get("pid"));
		JSONObject v = new JSONObject(true);
		if (p == null || !p.tid.equals(r.get("tid"))) {
			v.put("data", "[]");
			v.put("total_page", "0");
			return ForumServer.message(v, "post_nonexistence", "The post does not exist");
		}
		JSONObject page = ForumServer.page(comments(p), r.getInt("page", 1), "data");
		v.put("data", JSON.toJSONString(page.get("data")));
		v.put("total_page", page.get("totalpage"));
		return ForumServer.variables(v);
	}

	/** forum.php?mod=viewthread: the page of the thread that the app shows in its WebView; a tap on a picture opens the app's gallery. */
	private Object threadPage(ForumServer.Request r) {
		ForumStore.Thread t = store.thread(r.get("tid"));
		if (t == null) {
			return new ForumServer.Reply(404, "text/html; charset=utf-8",
					"<html><body><p>The thread does not exist</p></body></html>".getBytes(StandardCharsets.UTF_8));
		}
		t.views++;
		ForumStore.Post first = t.posts.get(0);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>"
				+ "function viewImage(i){var l=[],a=document.getElementsByTagName('img');"
				+ "for(var j=0;j<a.length;j++)l.push({url:a[j].src});"
				+ "window.coloros.viewImage(JSON.stringify({curr:i,imgList:l}));}</script></head><body>");
		html.append("<h1>").append(ForumServer.escape(t.subject)).append("</h1><p class=\"author\">").append(ForumServer.escape(t.author))
				.append(" ").append(ForumStore.date(t.dateline)).append("</p><div class=\"message\">")
				.append(ForumServer.escape(text(first))).append("</div>");
		List<String> pictures = pictures(first);
		for (int i = 0; i < pictures.size(); i++) {
			html.append("<img src=\"").append(ForumServer.escape(pictures.get(i))).append("\" onclick=\"viewImage(").append(i).append(")\">");
		}
		html.append("</body></html>");
		return new ForumServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The picture of an ad (by the tid it links to) or of the splash screen. */
	private Object adPicture(String name) {
		for (String[] ad : store.ads) {
			if (ad[1].equals(name)) {
				return new ForumServer.Reply(200, "image/png", ForumStore.png(0x2a9d8f));
			}
		}
		return name.equals("welcome") ? new ForumServer.Reply(200, "image/png", ForumStore.png(0xe9c46a)) : null;
	}
}
