/*
 * In-memory store of the forum stand-in (see ForumServer): members and their sessions, categories
 * and forums, threads with their posts, comments and scores, favourites, private messages, notes,
 * uploads and ads, seeded at start. Every answer of the server is computed from what it holds.
 */
package forum.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ForumStore {
	public static final String BBS = "http://bbs.forum.example";

	public static class Member {
		public String uid, username, passwordMd5, email = "", mobile = "", avatar, groupid = "10", lastSign = "";
		public int credits, extcredits1, extcredits2, extcredits3;
		public long regdate = now();
	}

	public static class Forum {
		public final String fid, name, showtype, fup;
		/** Thread types of the forum: typeid -> name. */
		public final Map<String, String> types = new LinkedHashMap<>();

		Forum(String fid, String name, String showtype, String fup) {
			this.fid = fid;
			this.name = name;
			this.showtype = showtype;
			this.fup = fup;
		}
	}

	public static class Thread {
		public String tid, fid, subject, author, authorid, displayorder = "0", image, status = "0", typeid;
		/** A bug report's fields besides its subject and text (type, phone_type, rom, mobile_number, qq_number, bug_log_attachnew). */
		public final Map<String, String> bug = new LinkedHashMap<>();
		public long dateline;
		public int views;
		/** The first post holds the thread's text. */
		public final List<Post> posts = new ArrayList<>();

		public int replies() {
			return posts.size() - 1;
		}

		JSONObject toJson() {
			JSONObject o = new JSONObject(true);
			o.put("tid", tid);
			o.put("subject", subject);
			o.put("message", posts.get(0).message);
			o.put("author", author);
			o.put("authorid", authorid);
			o.put("dateline", date(dateline));
			o.put("displayorder", displayorder);
			o.put("views", String.valueOf(views));
			o.put("replies", String.valueOf(replies()));
			if (image != null) {
				JSONObject images = new JSONObject();
				images.put("attachment", image);
				o.put("images", images);
			}
			return o;
		}
	}

	public static class Post {
		public String pid, tid, author, authorid, message, from = "";
		public long dateline;
		public final List<String> attachments = new ArrayList<>();
		public final List<Comment> comments = new ArrayList<>();
		public final List<Rate> rates = new ArrayList<>();
	}

	public static class Comment {
		public String author, authorid, comment;
		public long dateline;
	}

	public static class Rate {
		public String uid, username, score, extcredits, reason = "";
		public long dateline;
	}

	public static class Favorite {
		public String favid, uid, tid;
		public long dateline;
	}

	/** A private message; the conversation of two members is every message between them. */
	public static class Pm {
		public String id, fromuid, touid, message;
		public long dateline;
		public boolean isnew = true;
	}

	/** A note for a member: a reply ("post") or a comment ("pcomment") on one of the member's threads. */
	public static class Note {
		public String id, uid, type, tid, note, authorid;
		public long dateline;
		public boolean isnew = true;
	}

	/** A message of the forum to every member; readBy: the uids of the members who opened it. */
	public static class PublicPm {
		public String id, message;
		public long dateline;
		public final java.util.Set<String> readBy = new java.util.HashSet<>();
	}

	/** A member's report of a post, with its text. */
	public static class Report {
		public String id, uid, tid, pid, message;
		public long dateline;
	}

	public static class Upload {
		public String aid, uid, name, type;
		public byte[] data;
	}

	/** A phone of the phones tab: its brand, the forum of its threads, its model (phone_info) and its ROMs. */
	public static class Phone {
		public String id, brand, fid, name, model;
		public final List<Rom> roms = new ArrayList<>();
	}

	/** A ROM of a phone: type "official", "develop" (the development history) or "increment". */
	public static class Rom {
		public String id, type, version, changelog;
		public byte[] data;
		public long dateline;

		public String fileName(Phone p) {
			return (p.name + "_" + version).replace(' ', '_') + ".zip";
		}
	}

	/** A version of this app that the upgrade stand-in (UpgradeServer) holds. */
	public static class Apk {
		public int versionCode;
		public String versionName, comment;
		public byte[] data;
	}

	public final List<Phone> phones = new ArrayList<>();
	public final List<Apk> apks = new ArrayList<>();
	/** The statistics lines that the upgrade SDK uploaded, in order. */
	public final List<String> upgradeStatistics = new ArrayList<>();

	public Phone addPhone(String brand, String fid, String name, String model) {
		Phone p = new Phone();
		p.id = String.valueOf(phones.size() + 1);
		p.brand = brand;
		p.fid = fid;
		p.name = name;
		p.model = model;
		phones.add(p);
		forums.add(new Forum(fid, name, "2", "4"));
		return p;
	}

	/** A ROM whose file is its version's text repeated to the given size. */
	public Rom addRom(Phone p, String type, String version, int size, long dateline) {
		Rom r = new Rom();
		r.id = p.id + "-" + (p.roms.size() + 1);
		r.type = type;
		r.version = version;
		r.changelog = "Changes in " + version;
		r.dateline = dateline;
		byte[] unit = (p.name + " ROM " + version + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		r.data = new byte[size];
		for (int i = 0; i < size; i++) {
			r.data[i] = unit[i % unit.length];
		}
		p.roms.add(r);
		return r;
	}

	public Apk addApk(int versionCode, String versionName, String comment, byte[] data) {
		Apk a = new Apk();
		a.versionCode = versionCode;
		a.versionName = versionName;
		a.comment = comment;
		a.data = data;
		apks.add(a);
		return a;
	}

	private void seedPhones(long now) {
		Phone a1 = addPhone("Series A", "401", "Phone A1", "A1001");
		addRom(a1, "official", "1.2.0", 96 * 1024, now - 40 * 86400);
		addRom(a1, "develop", "1.3.0 beta1", 80 * 1024, now - 20 * 86400);
		addRom(a1, "develop", "1.3.0 beta2", 82 * 1024, now - 5 * 86400);
		addRom(a1, "increment", "1.3.0 beta1 to beta2", 12 * 1024, now - 5 * 86400);
		addRom(addPhone("Series A", "402", "Phone A2", "A2001"), "official", "2.0.1", 64 * 1024, now - 10 * 86400);
		addPhone("Series B", "403", "Phone B1", "B1001");
	}

	public final Map<String, Member> members = new LinkedHashMap<>();
	/** auth -> uid of the member who logged in; the saltkey that goes with it. */
	public final Map<String, String> sessions = new LinkedHashMap<>();
	public final Map<String, String> saltkeys = new LinkedHashMap<>();
	public final List<Forum> forums = new ArrayList<>();
	public final List<Thread> threads = new ArrayList<>();
	public final List<Favorite> favorites = new ArrayList<>();
	public final List<Pm> pms = new ArrayList<>();
	public final List<Note> notes = new ArrayList<>();
	public final List<PublicPm> publicPms = new ArrayList<>();
	public final List<Report> reports = new ArrayList<>();
	public final Map<String, Upload> uploads = new LinkedHashMap<>();
	/** What the server would have sent by text message or e-mail, newest last; codes: phone or e-mail -> the code sent to it. */
	public final List<String> outbox = new ArrayList<>();
	public final Map<String, String> codes = new LinkedHashMap<>();
	public final List<String[]> ads = new ArrayList<>();
	/** Who follows whom: {follower's uid, followed member's uid}. */
	public final List<String[]> follows = new ArrayList<>();
	/** The credit stand-in (CreditApi): sign-in times (ms) by account id, and the account tokens that it takes as expired. */
	public final Map<String, List<Long>> creditSignDays = new LinkedHashMap<>();
	public final List<String> expiredCreditTokens = new ArrayList<>();
	private int nextId = 1;

	public ForumStore() {
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 4; i++) {
			addMember("member" + i, "secret" + i).email = "member" + i + "@mail.example";
		}
		forums.add(new Forum("1", "Discussion", "2", "0"));
		forums.add(new Forum("2", "System", "2", "1"));
		forums.add(new Forum("3", "Photography", "2", "1"));
		forums.add(new Forum("4", "Phones", "3", "0"));
		forums.add(new Forum("43", "Business", "2", "0"));
		forums.add(new Forum("305", "Feedback", "4", "0"));
		forums.add(new Forum("306", "System feedback", "4", "305"));
		forums.add(new Forum("307", "Camera feedback", "4", "305"));
		forums.add(new Forum("308", "Settings", "4", "306"));
		forums.add(new Forum("309", "Notifications", "4", "306"));
		forums.add(new Forum("310", "Photos", "4", "307"));
		forums.add(new Forum("5", "Wallpapers", "2", "3"));
		forum("5").types.put("1", "Landscape");
		forum("5").types.put("2", "Portrait");
		for (int i = 1; i <= 24; i++) {
			Member m = members.get(String.valueOf(i % 4 + 1));
			addThread(i % 3 == 0 ? "3" : "2", "Topic " + i, "Text of topic " + i, m, now - i * 3600L).views = 10 * i;
		}
		threads.get(0).displayorder = "1";
		Post photos = threads.get(2).posts.get(0);
		photos.attachments.add(addPicture(members.get(photos.authorid), 0x3366cc));
		photos.attachments.add(addPicture(members.get(photos.authorid), 0xcc6633));
		threads.get(2).image = photos.attachments.get(0);
		ads.add(new String[] {"Welcome to the forum", "1"});
		addPublicPm("Welcome to the forum: please read its rules before you post", now - 86400);
		ads.add(new String[] {"Photography week", "3"});
		seedPhones(now);
	}

	public String nextId() {
		return String.valueOf(nextId++);
	}

	public Member addMember(String username, String password) {
		Member m = new Member();
		m.uid = String.valueOf(members.size() + 1);
		m.username = username;
		m.passwordMd5 = md5(password);
		m.avatar = BBS + "/uc_server/avatar/" + m.uid + ".png";
		members.put(m.uid, m);
		return m;
	}

	public Member memberByName(String name) {
		for (Member m : members.values()) {
			if (m.username.equals(name) || m.email.equals(name) || m.mobile.equals(name)) {
				return m;
			}
		}
		return null;
	}

	/** Starts a session: the auth that the app sends back as oppo_auth (with its saltkey). */
	public String login(Member m) {
		String auth = UUID.randomUUID().toString().replace("-", "");
		sessions.put(auth, m.uid);
		saltkeys.put(auth, UUID.randomUUID().toString().substring(0, 8));
		return auth;
	}

	/** The form hash that goes with a session (the app sends it back on some writes). */
	public static String formhash(String auth) {
		return md5(auth).substring(0, 8);
	}

	/** Whether the request carries the form hash of its session. */
	public static boolean formhashOk(ForumServer.Request r) {
		return r.get("formhash").equals(formhash(r.get("oppo_auth")));
	}

	/** The member whose session the request carries (oppo_auth and oppo_saltkey), or null. */
	public Member member(ForumServer.Request r) {
		String auth = r.get("oppo_auth");
		String uid = sessions.get(auth);
		return uid != null && r.get("oppo_saltkey").equals(saltkeys.get(auth)) ? members.get(uid) : null;
	}

	public Thread addThread(String fid, String subject, String message, Member author, long dateline) {
		Thread t = new Thread();
		t.tid = nextId();
		t.fid = fid;
		t.subject = subject;
		t.author = author.username;
		t.authorid = author.uid;
		t.dateline = dateline;
		threads.add(t);
		addPost(t, message, author, dateline);
		return t;
	}

	public Post addPost(Thread t, String message, Member author, long dateline) {
		Post p = new Post();
		p.pid = nextId();
		p.tid = t.tid;
		p.author = author.username;
		p.authorid = author.uid;
		p.message = message;
		p.dateline = dateline;
		t.posts.add(p);
		return p;
	}

	public Comment addComment(Post p, Member author, String text, long dateline) {
		Comment c = new Comment();
		c.author = author.username;
		c.authorid = author.uid;
		c.comment = text;
		c.dateline = dateline;
		p.comments.add(c);
		return c;
	}

	/** A score of credit 1 (candy) or 2 (coins), score with its sign ("+3"). */
	public Rate addRate(Post p, Member m, String score, String credit, long dateline) {
		Rate rate = new Rate();
		rate.uid = m.uid;
		rate.username = m.username;
		rate.score = score;
		rate.extcredits = credit;
		rate.dateline = dateline;
		p.rates.add(rate);
		return rate;
	}

	public Pm addPm(Member from, String touid, String text, long dateline) {
		Pm p = new Pm();
		p.id = nextId();
		p.fromuid = from.uid;
		p.touid = touid;
		p.message = text;
		p.dateline = dateline;
		pms.add(p);
		return p;
	}

	/** A note for the thread's author: from wrote a reply ("post") or a comment ("pcomment") on it. */
	public Note addNote(Member from, String type, Thread t, String text, long dateline) {
		Note n = new Note();
		n.id = nextId();
		n.uid = t.authorid;
		n.type = type;
		n.tid = t.tid;
		n.note = text;
		n.authorid = from.uid;
		n.dateline = dateline;
		notes.add(n);
		return n;
	}

	public PublicPm addPublicPm(String text, long dateline) {
		PublicPm p = new PublicPm();
		p.id = String.valueOf(publicPms.size() + 1);
		p.message = text;
		p.dateline = dateline;
		publicPms.add(p);
		return p;
	}

	public Favorite addFavorite(Member m, Thread t, long dateline) {
		Favorite f = new Favorite();
		f.favid = nextId();
		f.uid = m.uid;
		f.tid = t.tid;
		f.dateline = dateline;
		favorites.add(f);
		return f;
	}

	public Thread thread(String tid) {
		for (Thread t : threads) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}

	public Post post(String pid) {
		for (Thread t : threads) {
			for (Post p : t.posts) {
				if (p.pid.equals(pid)) {
					return p;
				}
			}
		}
		return null;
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

	/** The threads of a forum and of all the forums under it. */
	public List<Thread> threadsOf(String fid) {
		List<String> fids = new ArrayList<>();
		fids.add(fid);
		for (int i = 0; i < fids.size(); i++) {
			for (Forum f : children(fids.get(i))) {
				fids.add(f.fid);
			}
		}
		return threads.stream().filter(t -> fids.contains(t.fid)).sorted(ORDER).collect(Collectors.toList());
	}

	public List<Thread> hotThreads() {
		return threads.stream().sorted(Comparator.comparingInt((Thread t) -> t.views + t.replies() * 10).reversed())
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
				JSONArray second = new JSONArray();
				for (Forum s : children(f.fid)) {
					JSONObject o = forumJson(s);
					JSONArray types = new JSONArray();
					s.types.forEach((id, name) -> {
						JSONObject type = new JSONObject(true);
						type.put("id", id);
						type.put("name", name);
						types.add(type);
					});
					o.put("types", types);
					second.add(o);
				}
				sub.put("sub", second);
				subs.add(sub);
			}
			c.put("forums", subs);
			catlist.add(c);
			if (cat.showtype.equals("4")) {
				for (Forum f : children(cat.fid)) {
					JSONObject module = forumJson(f);
					// the first child is the module itself (the whole module), then its sub-modules
					JSONArray child = new JSONArray();
					child.add(forumJson(f));
					children(f.fid).forEach(m -> child.add(forumJson(m)));
					module.put("child", child);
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

	static JSONObject forumJson(Forum f) {
		JSONObject o = new JSONObject(true);
		o.put("fid", f.fid);
		o.put("name", f.name);
		return o;
	}

	/** The date as the forum shows it. */
	public static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	public static String md5(String text) {
		return md5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Upload addUpload(Member owner, String name, String type, byte[] data) {
		Upload u = new Upload();
		u.aid = nextId();
		u.uid = owner.uid;
		u.name = name;
		u.type = type;
		u.data = data;
		uploads.put(u.aid, u);
		return u;
	}

	/** An upload request (multipart part Filedata, of the request's type): the kept file's attachment id, "-1" without a member, "-2" without the file. */
	public String upload(Member m, ForumServer.Request r) {
		if (m == null) {
			return "-1";
		} else if (!r.files.containsKey("Filedata")) {
			return "-2";
		}
		return addUpload(m, r.fileNames.get("Filedata"), r.get("type"), r.files.get("Filedata")).aid;
	}

	public boolean isFavorite(Member m, Thread t) {
		return favorites.stream().anyMatch(f -> f.uid.equals(m.uid) && f.tid.equals(t.tid));
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A picture the member uploaded (a small PNG of one colour); the address where the server serves it. */
	public String addPicture(Member owner, int rgb) {
		return WritingApi.url(addUpload(owner, "picture.png", "image", png(rgb)));
	}

	static byte[] png(int rgb) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Private messages to the member not read yet (the login's newpm). */
	public int newPmCount(Member m) {
		return (int) pms.stream().filter(p -> p.isnew && p.touid.equals(m.uid)).count();
	}

	/** The member's notes of the type, newest first. */
	public List<Note> notesOf(Member m, String type) {
		return notes.stream().filter(n -> m != null && n.uid.equals(m.uid) && n.type.equals(type))
				.sorted(Comparator.comparingLong((Note n) -> n.dateline).reversed()).collect(Collectors.toList());
	}

	/** Notes of the type ("post" or "pcomment") for the member not read yet (newprompt_post, newprompt_pcomment). */
	public int newNoteCount(Member m, String type) {
		return (int) notes.stream().filter(n -> n.isnew && n.uid.equals(m.uid) && n.type.equals(type)).count();
	}
}
