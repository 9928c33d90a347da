/*
 * Part of the forum stand-in (see ForumServer): the other version's feedback form and upload service (the
 * phone models and ROM versions of the form, attachment and feedback uploads, new threads and feedback
 * threads). They answer {data, message} instead of {Variables, Message}.
 */
package forum.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class FeedbackFormApi implements ForumServer.Api {
	private static final Pattern ATTACHNEW = Pattern.compile("attachnew\\[(\\d+)\\]\\[decription\\]");

	private final ForumStore store;

	FeedbackFormApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (r.path.equals("/api/mobile/phonetype")) {
			return data(phoneModels(r.get("phone")), null);
		}
		ForumStore.Member m = store.member(r);
		switch (r.get("module")) {
			case "romversion":
				return data(romVersions(r.get("model")), null);
			case "attachupload":
			case "feedbackupload":
				return upload(m, r);
			case "postthread":
				return newThread(m, r);
			case "postfeedback":
				return feedback(m, r);
			default:
				return null;
		}
	}

	private static JSONObject data(Object data, String message) {
		JSONObject o = new JSONObject(true);
		o.put("data", data);
		o.put("message", message);
		return o;
	}

	/** phonetype (phone): the models of the forum's phones, the asking phone's own model first. */
	private List<JSONObject> phoneModels(String phone) {
		return store.phones.stream().sorted(Comparator.comparing((ForumStore.Phone p) -> !p.model.equalsIgnoreCase(phone)))
				.map(p -> {
					JSONObject o = new JSONObject(true);
					o.put("model", p.model);
					return o;
				}).collect(Collectors.toList());
	}

	/** romversion (model, romversion): the official and development ROM versions of the model, newest first. */
	private List<JSONObject> romVersions(String model) {
		List<JSONObject> list = new ArrayList<>();
		for (ForumStore.Phone p : store.phones) {
			if (p.model.equals(model)) {
				p.roms.stream().filter(rom -> !rom.type.equals("increment"))
						.sorted(Comparator.comparingLong((ForumStore.Rom rom) -> rom.dateline).reversed()).forEach(rom -> {
							JSONObject o = new JSONObject(true);
							o.put("version", rom.version);
							list.add(o);
						});
			}
		}
		return list;
	}

	/** attachupload, feedbackupload (multipart Filedata; type "image" for pictures): attachid and code = the attachment id, below 0 when refused. */
	private JSONObject upload(ForumStore.Member m, ForumServer.Request r) {
		String id;
		String message = null;
		if (m == null) {
			id = "-1";
			message = "Please log in first";
		} else if (!r.files.containsKey("Filedata")) {
			id = "-2";
			message = "No file was received";
		} else {
			id = store.addUpload(m, r.fileNames.get("Filedata"), r.get("type"), r.files.get("Filedata")).aid;
		}
		JSONObject v = new JSONObject(true);
		v.put("attachid", id);
		v.put("code", id);
		return data(v, message);
	}

	private static JSONObject ids(ForumStore.Thread t) {
		JSONObject o = new JSONObject(true);
		o.put("tid", t.tid);
		o.put("pid", t.posts.get(0).pid);
		return o;
	}

	/** The member's own uploads among the ids, as the addresses where the server serves them. */
	private List<String> attachments(ForumStore.Member m, List<String> aids) {
		List<String> urls = new ArrayList<>();
		for (String aid : aids) {
			ForumStore.Upload u = store.uploads.get(aid.trim());
			if (u != null && u.uid.equals(m.uid)) {
				urls.add(WritingApi.url(u));
			}
		}
		return urls;
	}

	/** postthread (fid, subject, message, attachnew[aid][decription]): a thread in a forum; no tid and the reason when refused. */
	private JSONObject newThread(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Forum f = store.forum(r.get("fid"));
		if (m == null) {
			return data(new JSONObject(), "Please log in first");
		} else if (f == null || f.fup.equals("0")) {
			return data(new JSONObject(), "The forum does not exist");
		} else if (r.get("subject").trim().isEmpty() || r.get("message").trim().isEmpty()) {
			return data(new JSONObject(), "Please enter a title and the content");
		}
		List<String> aids = new ArrayList<>();
		for (String key : r.params.keySet()) {
			Matcher matcher = ATTACHNEW.matcher(key);
			if (matcher.matches()) {
				aids.add(matcher.group(1));
			}
		}
		ForumStore.Thread t = store.addThread(f.fid, r.get("subject"), r.get("message"), m, ForumStore.now());
		t.posts.get(0).attachments.addAll(attachments(m, aids));
		if (!t.posts.get(0).attachments.isEmpty()) {
			t.image = t.posts.get(0).attachments.get(0);
		}
		return data(ids(t), "Posted");
	}

	/**
	 * postfeedback (fid of a feedback module, subject, bug_resume, re_step, message, type, phone_type, rom,
	 * bug_level, re_rate, mobile_number, qq_number, bug_img_attachnew, bug_log_attachnew): an open feedback thread.
	 */
	private JSONObject feedback(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Forum f = store.forum(r.get("fid"));
		if (m == null) {
			return data(new JSONObject(), "Please log in first");
		} else if (f == null || !f.showtype.equals("4") || f.fup.equals("0")) {
			return data(new JSONObject(), "The module does not exist");
		} else if (r.get("subject").trim().isEmpty() || r.get("bug_resume").trim().isEmpty()) {
			return data(new JSONObject(), "Please enter a title and a description");
		}
		String text = r.get("bug_resume");
		for (String part : List.of(r.get("re_step"), r.get("message"))) {
			text += part.isEmpty() ? "" : "\n" + part;
		}
		ForumStore.Thread t = store.addThread(f.fid, r.get("subject"), text, m, ForumStore.now());
		t.status = "1";
		for (String key : List.of("type", "phone_type", "rom", "bug_level", "re_rate", "mobile_number", "qq_number", "bug_log_attachnew")) {
			t.bug.put(key, r.get(key));
		}
		String images = r.get("bug_img_attachnew");
		t.posts.get(0).attachments.addAll(attachments(m, images.isEmpty() ? List.of() : List.of(images.split(","))));
		return data(ids(t), "Posted");
	}
}
