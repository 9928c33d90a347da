/*
 * Helpers for views, files and text: screen size, a view-lookup cache kept in a view's tag,
 * recursive file size, file count and deletion, readable sizes and times, and text spans for links
 * and for highlighting a name. The methods share no state. getUtils hands out one shared instance,
 * which is needed only for the three instance methods getParamUrl, addLinks and
 * convertNormalCharSequenceToSpannableStr.
 */
package com.coloros.bbs.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class Utils {
	/**
	 * Color of the name prefix in convertNormalCharSequenceToSpannableStr.
	 */
	private static final int NAME_COLOR = 0xFF3A8A4A;
	private static Utils utils = new Utils();

	public static Utils getUtils() {
		return utils;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * ViewHolder写法：按id缓存在view的tag里
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The cast needs the tag to be unused or already this cache; any other tag object throws
		// ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		// A failed lookup stores null, so the next call searches again.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	/**
	 * 删除目录下所有文件，目录本身保留
	 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A subfolder is emptied first because File.delete removes only an empty folder; the
			// folder itself then goes in the delete below, and failed deletes are ignored.
			if (file.isDirectory()) {
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}

	public static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null for a folder that cannot be read; such a folder counts as 0.
		if (children == null) {
			return size;
		}
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}

	/**
	 * 目录下文件的个数
	 */
	public static int getFileNum(File dir) {
		int num = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only direct plain files count; subfolders and their contents do not.
				if (file.isFile()) {
					num++;
				}
			}
		}
		return num;
	}

	public static String readableFileSize(long size) {
		if (size <= 0) {
			return "0";
		}
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// The unit index comes from the base-1024 logarithm: 1536 gives about 1.06, so group 1,
		// then 1536 / 1024 = 1.5 and "1.5 KB".
		int group = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
	}

	public static String getTime(long millis) {
		// Formats in the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * 机型代号对应的手机名称；没有对应名称时返回null
	 */
	public static String getMobileNameByMType(String mType) {
		return null;
	}

	public static String createCommaString(ArrayList<String> list) {
		return TextUtils.join(",", list);
	}

	/**
	 * 参数拼成 &key=value 的形式，值经过URL编码
	 */
	public String getParamUrl(Map<String, String> params) {
		// The leading & lets the result be appended to a URL that already has a query.
		return "&" + Utility.encodeUrl(params);
	}

	/**
	 * 把TextView文字里的网址变成可点击的链接
	 */
	public void addLinks(String scheme, TextView textView) {
		CharSequence text = textView.getText();
		List<LinkSpec> links = new ArrayList<LinkSpec>();
		Matcher m = Patterns.WEB_URL.matcher(text);
		while (m.find()) {
			LinkSpec spec = new LinkSpec();
			// Each link is the scheme followed by the matched text.
			spec.url = scheme + m.group();
			spec.start = m.start();
			spec.end = m.end();
			links.add(spec);
		}
		// Without a match, the text and movement method stay unchanged.
		if (links.isEmpty()) {
			return;
		}
		SpannableString s = new SpannableString(text);
		for (LinkSpec spec : links) {
			s.setSpan(new URLSpan(spec.url), spec.start, spec.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(s);
		// LinkMovementMethod makes the URLSpans respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 内容开头的名字显示为另一种颜色
	 */
	public CharSequence convertNormalCharSequenceToSpannableStr(String name, String content) {
		SpannableString s = new SpannableString(content);
		// The colored span covers the name's characters, and only when content begins with the
		// name.
		if (content.startsWith(name)) {
			s.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}
