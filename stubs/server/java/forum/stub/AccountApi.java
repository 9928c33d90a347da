/*
 * Part of the forum stand-in (see ForumServer): the account requests (login, register, password, avatar, daily sign-in).
 * Text messages and e-mail are outside services: the codes they would carry go to the store's outbox instead.
 */
package forum.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

class AccountApi implements ForumServer.Api {
	private static final String AVATAR_PATH = "/uc_server/avatar/";
	private final ForumStore store;
	private final Random random = new Random();

	AccountApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (r.path.startsWith(AVATAR_PATH)) {
			return avatar(r.path.substring(AVATAR_PATH.length()).replace(".png", ""));
		}
		switch (r.get("module")) {
			case "login":
				return login(r);
			case "register":
				return register(r);
			case "uploadavatar":
				return uploadAvatar(r);
			case "dsu_sign":
				return sign(r);
			default:
				return null;
		}
	}

	/** module=login: username, e-mail or phone with the md5 of the password; member_uid "0" when refused. */
	private Object login(ForumServer.Request r) {
		ForumStore.Member m = store.memberByName(r.get("username"));
		if (m == null || !m.passwordMd5.equals(r.get("password"))) {
			JSONObject v = new JSONObject(true);
			v.put("member_uid", "0");
			v.put("msg", "Wrong username or password");
			return ForumServer.variables(v);
		}
		return loggedIn(m, "Welcome back, " + m.username);
	}

	/** Starts a session for the member and answers with everything the app keeps of it. */
	private JSONObject loggedIn(ForumStore.Member m, String msg) {
		String auth = store.login(m);
		String saltkey = store.saltkeys.get(auth);
		JSONObject v = new JSONObject(true);
		v.put("member_uid", m.uid);
		v.put("member_username", m.username);
		v.put("cookiepre", "forum_");
		v.put("auth", auth);
		v.put("saltkey", saltkey);
		v.put("formhash", ForumStore.formhash(auth));
		v.put("groupid", m.groupid);
		v.put("ismoderator", "0");
		v.put("readaccess", "10");
		v.put("avatar_big", m.avatar);
		v.put("avatar_middle", m.avatar);
		v.put("avatar_small", m.avatar);
		v.put("credits", String.valueOf(m.credits));
		v.put("extcredits1", String.valueOf(m.extcredits1));
		v.put("extcredits2", String.valueOf(m.extcredits2));
		v.put("extcredits3", String.valueOf(m.extcredits3));
		v.put("newpm", String.valueOf(store.newPmCount(m)));
		v.put("newprompt_post", String.valueOf(store.newNoteCount(m, "post")));
		v.put("newprompt_pcomment", String.valueOf(store.newNoteCount(m, "pcomment")));
		long threads = store.threads.stream().filter(t -> t.authorid.equals(m.uid)).count();
		long posts = store.threads.stream().flatMap(t -> t.posts.stream()).filter(p -> p.authorid.equals(m.uid)).count();
		v.put("threads", String.valueOf(threads));
		v.put("posts", String.valueOf(posts));
		v.put("my_posts", String.valueOf(posts - threads));
		v.put("threadsfav", String.valueOf(store.favorites.stream().filter(f -> f.uid.equals(m.uid)).count()));
		v.put("has_sign", today().equals(m.lastSign) ? "1" : "0");
		v.put("regdate", ForumStore.date(m.regdate));
		v.put("status", "1");
		v.put("msg", msg);
		JSONObject o = ForumServer.variables(v);
		o.put("sys_authkey", ForumStore.md5(auth + saltkey).substring(0, 16));
		return o;
	}

	/** module=register: the steps of registration (checkUser, checkActivationCode, register), of the reset (findMe...) and modifyPassword. */
	private Object register(ForumServer.Request r) {
		String account = r.get("userAccount");
		ForumStore.Member m = store.memberByName(account);
		switch (r.get("action")) {
			case "checkUser":
				if (m != null) {
					return status("0", "This phone or e-mail is already registered");
				}
				sendCode(account);
				return status("1", "A code was sent to " + account);
			case "checkActivationCode":
			case "findMeCheckActivationCode":
				return rightCode(r) ? status("1", "") : status("0", "Wrong verification code");
			case "register":
				if (!rightCode(r)) {
					return status("0", "Wrong verification code");
				}
				if (m != null || store.memberByName(r.get("userName")) != null) {
					return status("0", "This username or account is already taken");
				}
				m = store.addMember(r.get("userName"), "");
				m.passwordMd5 = r.get("password");
				if (account.contains("@")) {
					m.email = account;
				} else {
					m.mobile = account;
				}
				store.codes.remove(account);
				return loggedIn(m, "Registered");
			case "findMeCheckUser":
				if (m == null) {
					return status("0", "No account uses this phone or e-mail");
				}
				JSONObject v = new JSONObject(true);
				sendCode(account);
				// the app only asks that this is not empty; the code itself goes by the outbox
				v.put("activationCode", "sent");
				v.put("msg", "A code was sent to " + account);
				return ForumServer.variables(v);
			case "findMe":
				if (m == null || !rightCode(r)) {
					return status("0", "Wrong verification code");
				}
				m.passwordMd5 = r.get("password");
				store.codes.remove(account);
				return status("1", "The password was reset");
			case "modifyPassword":
				m = store.member(r);
				if (m == null) {
					return status("0", "Please log in");
				}
				if (!m.passwordMd5.equals(r.get("passwordOriginal"))) {
					return status("0", "The old password is wrong");
				}
				m.passwordMd5 = r.get("password");
				return status("1", "The password was changed");
			default:
				return null;
		}
	}

	/** A new 4-digit code for the phone or e-mail, put in the outbox instead of being sent. */
	private String sendCode(String account) {
		String code = String.format("%04d", random.nextInt(10000));
		store.codes.put(account, code);
		String message = "to " + account + ": your verification code is " + code;
		store.outbox.add(message);
		System.out.println("[forum stand-in outbox] " + message);
		return code;
	}

	private boolean rightCode(ForumServer.Request r) {
		return r.get("activationCode").equals(store.codes.get(r.get("userAccount")));
	}

	private static JSONObject status(String status, String msg) {
		JSONObject v = new JSONObject(true);
		v.put("status", status);
		v.put("msg", msg);
		return ForumServer.variables(v);
	}

	/** module=uploadavatar: the picture uploaded by the logged-in member becomes the member's avatar. */
	private Object uploadAvatar(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		// the one file part (the app names it "Filedata")
		String part = r.files.isEmpty() ? null : r.files.keySet().iterator().next();
		byte[] data = part == null ? null : r.files.get(part);
		String result;
		if (m == null || !m.uid.equals(r.get("uid"))) {
			result = "api_uploadavatar_unavailable_user";
		} else if (data == null || data.length == 0) {
			result = "api_uploadavatar_unavailable_pic";
		} else if (!isImage(data)) {
			result = "api_uploadavatar_unusable_image";
		} else {
			store.addUpload(m, r.fileNames.get(part), "avatar", data);
			result = "api_uploadavatar_success";
		}
		JSONObject v = new JSONObject(true);
		v.put("uploadavatar", result);
		return ForumServer.variables(v);
	}

	private static boolean isImage(byte[] data) {
		try {
			return ImageIO.read(new ByteArrayInputStream(data)) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The member's avatar URL: the last picture uploaded; none (404) before the first upload. */
	private Object avatar(String uid) {
		ForumStore.Upload last = null;
		for (ForumStore.Upload u : store.uploads.values()) {
			if ("avatar".equals(u.type) && u.uid.equals(uid)) {
				last = u;
			}
		}
		return last == null ? null : new ForumServer.Reply(200, "image/jpeg", last.data);
	}

	/** module=dsu_sign: the daily sign-in of the logged-in member, once a day. */
	private Object sign(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		if (m == null || !ForumStore.formhashOk(r)) {
			return ForumServer.message(new JSONObject(), "to_login", "Please log in");
		} else if (today().equals(m.lastSign)) {
			return ForumServer.message(new JSONObject(), "already_signed", "You have already signed in today");
		}
		m.lastSign = today();
		return ForumServer.message(new JSONObject(), "success", "Signed in for today");
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
