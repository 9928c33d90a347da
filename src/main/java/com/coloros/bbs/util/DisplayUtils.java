package com.coloros.bbs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.ProgressView;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.model.TextRange;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DisplayUtils {

	private static DisplayUtils instance;

	public static DisplayUtils getInstance() {
		if (instance == null) {
			instance = new DisplayUtils();
		}
		return instance;
	}

	/**
	 * Range of the longest emote key of the three emote sets that ends the text, or of the text's
	 * last character when none does. The text must not be empty.
	 */
	public TextRange findLastEmoteRange(String text) {
		InitApplication app = InitApplication.getInstance();
		int start = text.length() - 1;
		for (Map<String, Integer> emotes : Arrays.asList(app.getDefaultEmoteMap(), app.getEmojiMap(),
				app.getXiaoouEmoteMap())) {
			for (String key : emotes.keySet()) {
				if (text.endsWith(key) && text.length() - key.length() < start) {
					start = text.length() - key.length();
				}
			}
		}
		return new TextRange(start, text.length());
	}

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Asks the user to log in; OK opens the login screen for requestCode. The listener hears when the
	 * dialog goes away.
	 */
	public static Dialog showLoginDialog(final Activity activity, final int requestCode,
			DialogInterface.OnDismissListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.login_no_login)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
					}
				}).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.cancel();
					}
				}).create();
		dialog.setOnDismissListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * The login dialog for request code 10; the listener (may be null) hears when the user declines.
	 */
	public static void startLogin(Activity activity, DialogInterface.OnCancelListener listener) {
		showLoginDialog(activity, 10, null).setOnCancelListener(listener);
	}

	/** Saves the bitmap as a JPEG file name in dir. */
	public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
		return bitmap != null && ImageLoader.saveBitmap(dir, name, bitmap, 90);
	}

	public static Bitmap createThumbnail(File file, boolean exact, int width) {
		return decodeScaledBitmap(file, exact, width);
	}

	/**
	 * The picture of file decoded about width pixels wide (sampled down); exactly width wide when
	 * exact. Null when it is no picture.
	 */
	public static Bitmap decodeScaledBitmap(File file, boolean exact, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || width <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null || !exact || bitmap.getWidth() == width) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		return bitmap == null ? null : ImageLoader.roundCorners(bitmap, radius);
	}

	/** The list footer: hidden while the list has items, "no data" when it is empty. */
	public static void updateLoadingState(ProgressView view, List<?> items) {
		if (items == null || items.isEmpty()) {
			view.showEmpty();
		} else {
			view.hide();
		}
	}

	/** Opens the thread tid. */
	public static void openThread(Context context, String tid, Object extra) {
		Intent intent = new Intent(context, PostContentActivity.class);
		intent.putExtra("tid", tid);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The extension with its dot (".apk"), "" when there is none. */
	public static String getFileExtension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** A server time (seconds) in milliseconds, 0 when it is no number. */
	public static long toMillis(String seconds) {
		try {
			return Long.parseLong(seconds.trim()) * 1000L;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String appendAuthParams(String url, String auth, String saltKey) {
		if (TextUtils.isEmpty(auth)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "oppo_auth=" + auth + "&oppo_saltkey=" + saltKey;
	}

	/** The text as it is sent: trimmed, "" for none. */
	public static String formatMessage(String text) {
		return text == null ? "" : text.trim();
	}

	public static String formatContent(String text) {
		return formatMessage(text);
	}

	/** The ids joined with commas. */
	public static String joinIds(List<String> ids) {
		return TextUtils.join(",", ids);
	}

	public static boolean deleteFile(String path) {
		return FileUtils.deleteFile(path);
	}

	/** "k=v&k=v" with the values URL-encoded. */
	public static String buildQuery(Map<String, String> params) {
		return Utility.encodeUrl(params);
	}

	/** Feedback is open in every region, as in the main version. */
	public static boolean isFeedbackSupported(String countryCode) {
		return countryCode != null;
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The phone's system build. */
	public static String getRomVersion() {
		return Build.DISPLAY;
	}
}
