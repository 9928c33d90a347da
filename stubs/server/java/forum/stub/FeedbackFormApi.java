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
import java.util.stream.Collectors;

class FeedbackFormApi implements ForumServer.Api {
	private final ForumStore store;

	FeedbackFormApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (r.path.equals("/api/mobile/phonetype")) {
			return ForumServer.data(phoneModels(r.get("phone")), null);
		}
		ForumStore.Member m = store.member(r);
		switch (r.get("module")) {
			case "romversion":
				return ForumServer.data(romVersions(r.get("model")), null);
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
		String id = store.upload(m, r);
		JSONObject v = new JSONObject(true);
		v.put("attachid", id);
		v.put("code", id);
		return ForumServer.data(v, id.equals("-1") ? "Please log in first" : id.equals("-2") ? "No file was received" : null);
	}

	/** postthread (fid, subject, message, attachnew[aid][decription]): a thread in a forum; no tid and the reason when refused. */
	private JSONObject newThread(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Forum f = store.forum(r.get("fid"));
		if (m == null) {
			return ForumServer.data(new JSONObject(), "Please log in first");
		} else if (f == null || f.fup.equals("0")) {
			return ForumServer.data(new JSONObject(), "The forum does not exist");
		} else if (r.get("subject").trim().isEmpty() || r.get("message").trim().isEmpty()) {
			return ForumServer.data(new JSONObject(), "Please enter a title and the content");
		}
		ForumStore.Thread t = store.addThread(f.fid, r.get("subject"), r.get("message"), m, ForumStore.now());
		t.posts.get(0).attachments.addAll(new WritingApi(store).attachments(r, m, ""));
		if (!t.posts.get(0).attachments.isEmpty()) {
			t.image = t.posts.get(0).attachments.get(0);
		}
		return ForumServer.data(WritingApi.ids(t.tid, t.posts.get(0).pid), "Posted");
	}

	/**
	 * postfeedback (fid of a feedback module, subject, bug_resume, re_step, message, type, phone_type, rom,
	 * bug_level, re_rate, mobile_number, qq_number, bug_img_attachnew, bug_log_attachnew): an open feedback thread.
	 */
	private JSONObject feedback(ForumStore.Member m, ForumServer.Request r) {
		ForumStore.Forum f = store.forum(r.get("fid"));
		if (m == null) {
			return ForumServer.data(new JSONObject(), "Please log in first");
		} else if (f == null || !f.showtype.equals("4") || f.fup.equals("0")) {
			return ForumServer.data(new JSONObject(), "The module does not exist");
		} else if (r.get("subject").trim().isEmpty() || r.get("bug_resume").trim().isEmpty()) {
			return ForumServer.data(new JSONObject(), "Please enter a title and a description");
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
		t.posts.get(0).attachments.addAll(new WritingApi(store).attachments(r, m, r.get("bug_img_attachnew")));
		return ForumServer.data(WritingApi.ids(t.tid, t.posts.get(0).pid), "Posted");
	}
}
