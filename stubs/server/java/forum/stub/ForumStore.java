/*
 * In-memory store of the forum stand-in (see ForumServer): categories, forums, threads and ads,
 * seeded at start. Every answer of the server is computed from what this store holds.
 */
package forum.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ForumStore {
	public static final String BBS = "http://bbs.forum.example";

	public static class Forum {
		public final String fid, name, showtype, fup;

		Forum(String fid, String name, String showtype, String fup) {
			this.fid = fid;
			this.name = name;
			this.showtype = showtype;
			this.fup = fup;
		}
	}

	public static class Thread {
		public String tid, fid, subject, message, author, authorid, displayorder = "0", image;
		public long dateline;
		public int views, replies;

		JSONObject toJson() {
			JSONObject o = new JSONObject(true);
			o.put("tid", tid);
			o.put("subject", subject);
			o.put("message", message);
			o.put("author", author);
			o.put("authorid", authorid);
			o.put("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dateline * 1000)));
			o.put("displayorder", displayorder);
			o.put("views", String.valueOf(views));
			o.put("replies", String.valueOf(replies));
			if (image != null) {
				JSONObject images = new JSONObject();
				images.put("attachment", image);
				o.put("images", images);
			}
			return o;
		}
	}

	public final List<Forum> forums = new ArrayList<>();
	public final List<Thread> threads = new ArrayList<>();
	public final List<String[]> ads = new ArrayList<>();
	private int nextTid = 1;

	public ForumStore() {
		forums.add(new Forum("1", "Discussion", "2", "0"));
		forums.add(new Forum("2", "System", "2", "1"));
		forums.add(new Forum("3", "Photography", "2", "1"));
		forums.add(new Forum("4", "Phones", "3", "0"));
		forums.add(new Forum("43", "Business", "2", "0"));
		forums.add(new Forum("300", "Feedback", "4", "0"));
		forums.add(new Forum("305", "System feedback", "4", "300"));
		forums.add(new Forum("306", "Camera feedback", "4", "300"));
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 24; i++) {
			addThread(i % 3 == 0 ? "3" : "2", "Topic " + i, "Text of topic " + i, "member" + (i % 4 + 1),
					String.valueOf(i % 4 + 1), now - i * 3600L).views = 10 * i;
		}
		threads.get(0).displayorder = "1";
		ads.add(new String[] {"Welcome to the forum", "1"});
		ads.add(new String[] {"Photography week", "3"});
	}

	public Thread addThread(String fid, String subject, String message, String author, String authorid, long dateline) {
		Thread t = new Thread();
		t.tid = String.valueOf(nextTid++);
		t.fid = fid;
		t.subject = subject;
		t.message = message;
		t.author = author;
		t.authorid = authorid;
		t.dateline = dateline;
		threads.add(t);
		return t;
	}

	public Forum forum(String fid) {
		for (Forum f : forums) {
			if (f.fid.equals(fid)) {
				return f;
			}
		}
		return null;
	}

	List<Forum> children(String fid) {
		return forums.stream().filter(f -> f.fup.equals(fid)).collect(Collectors.toList());
	}

	/** Pinned threads first, then the newest. */
	private static final Comparator<Thread> ORDER = Comparator.comparing((Thread t) -> t.displayorder).reversed()
			.thenComparing(Comparator.comparingLong((Thread t) -> t.dateline).reversed());

	public List<Thread> threadsOf(String fid) {
		List<String> fids = new ArrayList<>();
		fids.add(fid);
		for (Forum f : children(fid)) {
			fids.add(f.fid);
		}
		return threads.stream().filter(t -> fids.contains(t.fid)).sorted(ORDER).collect(Collectors.toList());
	}

	public List<Thread> hotThreads() {
		return threads.stream().sorted(Comparator.comparingInt((Thread t) -> t.views + t.replies * 10).reversed())
				.collect(Collectors.toList());
	}

	JSONObject navigation() {
		JSONArray catlist = new JSONArray();
		JSONArray navList = new JSONArray();
		for (Forum cat : children("0")) {
			JSONObject c = forumJson(cat);
			c.put("showtype", cat.showtype);
			JSONArray subs = new JSONArray();
			for (Forum f : children(cat.fid)) {
				JSONObject sub = forumJson(f);
				sub.put("fup", f.fup);
				subs.add(sub);
			}
			c.put("forums", subs);
			catlist.add(c);
			if (cat.showtype.equals("4")) {
				for (Forum f : children(cat.fid)) {
					JSONObject module = forumJson(f);
					module.put("child", new JSONArray());
					navList.add(module);
				}
			}
		}
		JSONObject buglist = new JSONObject(true);
		buglist.put("nav_list", navList);
		buglist.put("bug_status", List.of("0", "1", "2"));
		buglist.put("bug_status_name", List.of("All", "Open", "Fixed"));
		buglist.put("type_array_name", List.of("Bug", "Suggestion"));
		buglist.put("type_value_array", List.of("1", "2"));
		buglist.put("bug_status_link", "");
		JSONObject v = new JSONObject(true);
		v.put("catlist", catlist);
		v.put("buglist", buglist);
		return v;
	}

	JSONObject ads() {
		JSONArray list = new JSONArray();
		for (String[] ad : ads) {
			JSONObject o = new JSONObject(true);
			o.put("title", ad[0]);
			o.put("link", BBS + "/forum.php?mod=viewthread&tid=" + ad[1]);
			o.put("images", BBS + "/data/ad/" + ad[1] + ".png");
			list.add(o);
		}
		JSONObject v = new JSONObject(true);
		v.put("ad_list", list);
		v.put("welcome", BBS + "/data/ad/welcome.png");
		return v;
	}

	private static JSONObject forumJson(Forum f) {
		JSONObject o = new JSONObject(true);
		o.put("fid", f.fid);
		o.put("name", f.name);
		return o;
	}
}
