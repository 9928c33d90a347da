/*
 * Stand-in for the upgrade server of the app's upgrade SDK (com.oppo.upgrade) and for its statistics
 * host. The app reaches upgrade.forum.example and stat.upgrade.example through the same JVM proxy
 * setting as the forum, so these requests arrive at ForumServer, whose dispatch hands them here.
 * The check compares the request's version_code with the newest version in the store (ForumStore.apks)
 * and offers that APK, or a bsdiff patch (io.sigpipe:jbsdiff) from the installed version when the
 * store holds the APK whose MD5 the request sends; files are served with Range.
 */
package forum.stub;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

class UpgradeServer implements ForumServer.Api {
	static final String HOST = "upgrade.forum.example";
	static final String STAT_HOST = "stat.upgrade.example";
	private static final Pattern APK = Pattern.compile("/upgrade/apk/(\\d+)\\.apk");
	private static final Pattern PATCH = Pattern.compile("/upgrade/patch/(\\d+)-(\\d+)\\.patch");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final ForumStore store;
	private final Map<String, byte[]> patches = new HashMap<>();

	UpgradeServer(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		if (STAT_HOST.equals(r.host) && r.path.equals("/statistics/ClientUpgradeUpload")) {
			store.upgradeStatistics.add(new String(r.body, StandardCharsets.UTF_8));
			return new ForumServer.Reply(200, "text/plain", new byte[0]);
		}
		if (!HOST.equals(r.host)) {
			return null;
		}
		if (r.path.equals("/upgrade/check")) {
			return check(r.body);
		}
		Matcher m = APK.matcher(r.path);
		if (m.matches()) {
			ForumStore.Apk apk = apk(Integer.parseInt(m.group(1)));
			return apk == null ? null : range(r.headers, apk.data);
		}
		m = PATCH.matcher(r.path);
		if (m.matches()) {
			ForumStore.Apk from = apk(Integer.parseInt(m.group(1)));
			ForumStore.Apk to = apk(Integer.parseInt(m.group(2)));
			return from == null || to == null ? null : range(r.headers, patch(from, to));
		}
		return null;
	}

	/** The product node: the newest version if it is newer than the request's, else upgrade_flag 1 (none). */
	private ForumServer.Reply check(byte[] body) {
		Document request;
		try {
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			return new ForumServer.Reply(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		int versionCode = Integer.parseInt(text(request, "version_code"));
		String installedMd5 = text(request, "checkMd5");
		ForumStore.Apk newest = store.apks.stream().max(Comparator.comparingInt((ForumStore.Apk a) -> a.versionCode)).orElse(null);
		StringBuilder product = new StringBuilder("<product");
		if (newest == null || newest.versionCode <= versionCode) {
			attr(product, "version_code", String.valueOf(versionCode));
			attr(product, "upgrade_flag", "1");
			product.append("/>");
		} else {
			attr(product, "version_code", String.valueOf(newest.versionCode));
			attr(product, "version_name", newest.versionName);
			attr(product, "download_url", "http://" + HOST + "/upgrade/apk/" + newest.versionCode + ".apk");
			attr(product, "upgrade_flag", "0");
			attr(product, "file_size", String.valueOf(newest.data.length));
			attr(product, "fileMD5", ForumStore.md5(newest.data));
			for (ForumStore.Apk installed : store.apks) {
				if (installed != newest && ForumStore.md5(installed.data).equalsIgnoreCase(installedMd5)) {
					byte[] patch = patch(installed, newest);
					attr(product, "patch_url", "http://" + HOST + "/upgrade/patch/" + installed.versionCode + "-" + newest.versionCode + ".patch");
					attr(product, "patch_size", String.valueOf(patch.length));
					attr(product, "patchMd5", ForumStore.md5(patch));
					break;
				}
			}
			product.append(">").append(ForumServer.escape(newest.comment)).append("</product>");
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + product + "</response>";
		return new ForumServer.Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The bytes from the Range's start (206), or all of them (200) without a Range. */
	static ForumServer.Reply range(Headers headers, byte[] data) {
		String range = headers.getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) {
			return new ForumServer.Reply(200, "application/vnd.android.package-archive", data);
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
		if (from >= data.length || from > to) {
			return new ForumServer.Reply(416, "text/plain", new byte[0]);
		}
		return new ForumServer.Reply(206, "application/vnd.android.package-archive", Arrays.copyOfRange(data, from, to + 1));
	}

	/** bsdiff from one version to the other, made once for each pair of files. */
	private byte[] patch(ForumStore.Apk from, ForumStore.Apk to) {
		return patches.computeIfAbsent(ForumStore.md5(from.data) + ForumStore.md5(to.data), key -> {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				io.sigpipe.jbsdiff.Diff.diff(from.data, to.data, out);
				return out.toByteArray();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private ForumStore.Apk apk(int versionCode) {
		for (ForumStore.Apk a : store.apks) {
			if (a.versionCode == versionCode) {
				return a;
			}
		}
		return null;
	}

	private static String text(Document d, String tag) {
		return d.getElementsByTagName(tag).getLength() == 0 ? "" : d.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static void attr(StringBuilder sb, String name, String value) {
		sb.append(' ').append(name).append("=\"").append(ForumServer.escape(value)).append('"');
	}
}
