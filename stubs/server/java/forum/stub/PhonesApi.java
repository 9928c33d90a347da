/*
 * Part of the forum stand-in (see ForumServer): the phones, ROM and phone_info requests, and the phone
 * pictures, ROM files, change logs and flashing guides that their answers link to.
 */
package forum.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class PhonesApi implements ForumServer.Api {
	private static final String PICTURE_PATH = "/data/phone/";
	private final ForumStore store;

	PhonesApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if ("bbs.forum.example".equals(r.host) && r.path.startsWith("/rom/")) {
			return file(r.path.split("/"));
		}
		if (r.path.startsWith(PICTURE_PATH)) {
			// each phone's picture (product_img): a plain placeholder
			return phone(r.path.substring(PICTURE_PATH.length()).replace(".png", "")) == null ? null
					: new ForumServer.Reply(200, "image/png", ForumStore.png(0x264653));
		}
		switch (r.get("module")) {
			case "phones":
				switch (r.get("code")) {
					case "download_and_rom":
						return ForumServer.variables(phones());
					case "rom":
						return ForumServer.variables(roms(phone(r.get("pid"))));
					default:
						return null;
				}
			case "phone_info":
				return ForumServer.variables(phoneInfo(r.get("phone_type")));
			default:
				return null;
		}
	}

	/** catlist: the brands in order, each with the keys of its phones; forumlist: the phones by key (fid). */
	private JSONObject phones() {
		Map<String, JSONArray> brands = new LinkedHashMap<>();
		JSONObject forumlist = new JSONObject(true);
		for (ForumStore.Phone p : store.phones) {
			brands.computeIfAbsent(p.brand, b -> new JSONArray()).add(p.fid);
			forumlist.put(p.fid, json(p));
		}
		JSONArray catlist = new JSONArray();
		brands.forEach((name, keys) -> {
			JSONObject brand = new JSONObject(true);
			brand.put("name", name);
			brand.put("forums", keys);
			catlist.add(brand);
		});
		JSONObject v = new JSONObject(true);
		v.put("catlist", catlist);
		v.put("forumlist", forumlist);
		return v;
	}

	/** The phone whose model is the device's (spaces removed); an unknown model gets an empty list. */
	private JSONObject phoneInfo(String type) {
		JSONArray list = new JSONArray();
		JSONObject v = new JSONObject(true);
		for (ForumStore.Phone p : store.phones) {
			if (p.model.replace(" ", "").equalsIgnoreCase(type)) {
				list.add(json(p));
				v.put("phone_name", p.name);
				ForumStore.Rom official = newest(p, "official");
				v.put("update_url", official == null ? "" : changelogUrl(official));
				break;
			}
		}
		v.put("forumlist", list);
		return v;
	}

	/** produt_rom: the newest official and development ROM; the incremental packages; the development history. */
	private JSONObject roms(ForumStore.Phone p) {
		JSONObject produtRom = new JSONObject(true);
		JSONObject v = new JSONObject(true);
		v.put("produt_rom", produtRom);
		v.put("developAddList", p == null ? List.of() : json(p, "increment"));
		v.put("historyList", p == null ? List.of() : json(p, "develop"));
		if (p != null) {
			ForumStore.Rom official = newest(p, "official");
			ForumStore.Rom develop = newest(p, "develop");
			if (official != null) {
				produtRom.put("officialRomIno", json(p, official));
			}
			if (develop != null) {
				produtRom.put("developRomInfo", json(p, develop));
			}
		}
		return v;
	}

	/** /rom/<rom id>/<file name>, /rom/<rom id>/changelog.html, /rom/<phone id>/guide.txt */
	private Object file(String[] path) {
		if (path.length != 4) {
			return null;
		}
		for (ForumStore.Phone p : store.phones) {
			if (p.id.equals(path[2]) && path[3].equals("guide.txt")) {
				return new ForumServer.Reply(200, "text/plain; charset=utf-8",
						("Flashing " + p.name + ": copy the ROM to the phone and install it from recovery.\n").getBytes(StandardCharsets.UTF_8));
			}
			for (ForumStore.Rom rom : p.roms) {
				if (rom.id.equals(path[2]) && path[3].equals(rom.fileName(p))) {
					return new ForumServer.Reply(200, "application/zip", rom.data);
				}
				if (rom.id.equals(path[2]) && path[3].equals("changelog.html")) {
					String page = "<html><head><title>" + p.name + " " + rom.version + "</title></head><body><p>"
							+ rom.changelog + "</p></body></html>";
					return new ForumServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return null;
	}

	private ForumStore.Phone phone(String id) {
		for (ForumStore.Phone p : store.phones) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private static ForumStore.Rom newest(ForumStore.Phone p, String type) {
		return p.roms.stream().filter(r -> r.type.equals(type)).max(Comparator.comparingLong(r -> r.dateline)).orElse(null);
	}

	private JSONObject json(ForumStore.Phone p) {
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		List<ForumStore.Thread> threads = store.threadsOf(p.fid);
		JSONObject o = new JSONObject(true);
		o.put("id", p.id);
		o.put("fid", p.fid);
		o.put("name", p.name);
		o.put("phone_type", p.model);
		o.put("product_img", ForumStore.BBS + PICTURE_PATH + p.id + ".png");
		o.put("forum_url", ForumStore.BBS + "/forum.php?mod=forumdisplay&fid=" + p.fid);
		o.put("course_url", ForumStore.BBS + "/rom/" + p.id + "/guide.txt");
		o.put("thread_count_today", String.valueOf(threads.stream().filter(t -> t.dateline >= today).count()));
		o.put("thread_count_all", String.valueOf(threads.size()));
		return o;
	}

	/** The phone's ROMs of one type, newest first. */
	private static List<JSONObject> json(ForumStore.Phone p, String type) {
		return p.roms.stream().filter(r -> r.type.equals(type)).sorted(Comparator.comparingLong((ForumStore.Rom r) -> r.dateline).reversed())
				.map(r -> json(p, r)).collect(Collectors.toList());
	}

	private static JSONObject json(ForumStore.Phone p, ForumStore.Rom r) {
		JSONObject o = new JSONObject(true);
		o.put("rom_id", r.id);
		o.put("rom_name", p.name + " " + r.version);
		o.put("rom_type", r.type);
		o.put("rom_version", r.version);
		o.put("product_id", p.id);
		o.put("file_name", r.fileName(p));
		o.put("file_url", ForumStore.BBS + "/rom/" + r.id + "/" + r.fileName(p));
		o.put("file_size", String.valueOf(r.data.length));
		o.put("file_size_alias", new DecimalFormat("0.#").format(r.data.length / 1024d) + " KB");
		o.put("md5", ForumStore.md5(r.data));
		o.put("upgrade_url", changelogUrl(r));
		o.put("add_time", ForumStore.date(r.dateline));
		return o;
	}

	private static String changelogUrl(ForumStore.Rom r) {
		return ForumStore.BBS + "/rom/" + r.id + "/changelog.html";
	}
}
