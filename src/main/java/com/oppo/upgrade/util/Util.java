package com.oppo.upgrade.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	// The product is known to the upgrade server by its package name.
	public static String getProductCode(Context context) {
		return getPackageName(context);
	}

	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			LogUtil.debugMsg("getIMEI warning:" + e.getMessage());
			return "";
		}
	}

	/**
	 * Lower-case hex MD5 of the file, or null if it cannot be read.
	 */
	public static String getMD5(File file) {
		InputStream is = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			byte[] buf = new byte[16 * 1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// For example "zh_CN".
	public static String getSystemLanguage2() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static Node parseXmlStr(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * The first element named name below node, searched depth first, or null.
	 */
	public static Node getChildNode(Node node, String name) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (name.equals(child.getNodeName())) {
				return child;
			}
			Node found = getChildNode(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// null when the node or the attribute is missing.
	public static String getAttributeValue(Node node, String name) {
		if (node == null || node.getAttributes() == null) {
			return null;
		}
		Node attr = node.getAttributes().getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}

	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// The folder given to UpgradeManager.checkUpgrade.
	public static String getDownloadDir(Context context) {
		return PrefUtil.getAppDir(context);
	}

	/**
	 * Files are named after the offered version code, so a download of an older offer is never
	 * resumed into the file of a newer one.
	 */
	private static String getFilePrefix(Context context) {
		return getDownloadDir(context) + File.separator + getPackageName(context) + "_"
				+ PrefUtil.getNewVersionCode(context);
	}

	public static String getDownloadPath(Context context) {
		return getFilePrefix(context) + ".apk";
	}

	public static String getPatchFileDownloadPath(Context context) {
		return getFilePrefix(context) + ".patch";
	}

	// The APK made from the installed one and the downloaded patch.
	public static String getNewApkFilePath(Context context) {
		return getFilePrefix(context) + "_patched.apk";
	}

	public static boolean isDownloadPatchFile(Context context) {
		return PrefUtil.getPatchFileSize(context) > 0 && !TextUtils.isEmpty(PrefUtil.getPatchFileUrl(context));
	}
}
