package com.coloros.bbs.storage;

import android.content.Context;

import com.coloros.bbs.db.PreferencesDB;

/**
 * The settings and session values of the screens built on RequestManager, kept in the app's
 * PreferencesDB under the same keys (auth, saltkey, member_uid, formhash, ...).
 */
public class AppSettings {
	private static AppSettings instance;
	private final PreferencesDB prefs;

	private AppSettings(Context context) {
		prefs = PreferencesDB.getInstance(context);
	}

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}

	/** The value, "" when none. */
	public String getString(String key) {
		return prefs.getValue(key);
	}

	public String getRawString(String key) {
		return prefs.getValue(key);
	}

	/** A member's count (threads), "0" when none. */
	public String getUserValue(String key) {
		return prefs.getValue0(key);
	}

	/** A count, "0" when none. */
	public String getCountString(String key) {
		return prefs.getValue0(key);
	}

	/** A secret (auth_key), null when none. */
	public String getSecureString(String key) {
		return prefs.getAuthKey(key);
	}

	public boolean getBoolean(String key) {
		return prefs.getUploadPicType(key);
	}

	public void putString(String key, String value) {
		prefs.save(key, value);
	}

	public void clear() {
		prefs.clearDB();
	}
}
