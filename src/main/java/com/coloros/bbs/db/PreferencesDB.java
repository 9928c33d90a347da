/*
 * Wraps one private SharedPreferences file that holds the logged-in member's profile and counters,
 * stored login details, and app settings such as HD pictures, Wi-Fi-only downloads and upload
 * options. getInstance creates one shared instance and opens the file at once. An instance built
 * with the constructor does nothing until open() is called, because every read or write method
 * except getFirstIn and getLastCancel checks sharedPreferences for null and then skips the write
 * or returns its default. Writes go through an Editor and commit(), which stores them
 * synchronously. Key constants are public so callers can pass them to the generic getters.
 */
package com.coloros.bbs.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.coloros.bbs.modules.bean.LoginVariablesBean;

public class PreferencesDB {
    /**
     * Read by getFirstIn, which reports true until setFirstIn stores something else.
     */
    public static final String FLAG_FISRT_IN = "first_in";
    public static final String URL_SPLASH_SCREEN = "splash_url";
    public static final String TIME_LAST_CANCEL_UPGRADE = "time_cancel";

    /**
     * File name shared by every instance, so all of them read and write the same data.
     */
    private static final String PREFNAME = "colorOS_bbs";
    /**
     * Every key from MEMBER_UID through NEWPROMPT_PCOMMENT is written by saveLoginVariables and
     * removed by removeLoginVariables; HASSIGN is also written by setSign.
     */
    public static final String MEMBER_UID = "member_uid";
    public static final String MEMBER_USERNAME = "member_username";
    public static final String ISMODERATOR = "ismoderator";
    public static final String CREDITS = "credits";
    public static final String GROUPID = "groupid";
    public static final String AVATAR_BIG = "avatar_big";
    public static final String AVATAR_MIDDLE = "avatar_middle";
    public static final String AVATAR_SMALL = "avatar_small";
    public static final String EXTCREDITS1 = "extcredits1";
    public static final String EXTCREDITS2 = "extcredits2";
    public static final String EXTCREDITS3 = "extcredits3";
    public static final String NEWPM = "newpm";
    public static final String NEWPROMPT = "newprompt";
    public static final String NEWPROMPT_POST = "newprompt_post";
    public static final String FRIENDS = "friends";
    public static final String POSTS = "posts";
    public static final String DIGESTPOSTS = "digestposts";
    public static final String FORMHASH = "formhash";
    public static final String AUTH = "auth";
    public static final String SALTKEY = "saltkey";
    public static final String SHARETIMES = "sharetimes";
    public static final String THREADS = "threads";
    public static final String THREADSFAV = "threadsfav";
    public static final String DOINGS = "doings";
    public static final String BLOGS = "blogs";
    public static final String ALBUMS = "albums";
    public static final String SHARINGS = "sharings";
    public static final String FAVTIMES = "favtimes";
    public static final String COOKIEPRE = "cookiepre";
    public static final String READACCESS = "readaccess";
    public static final String REGDATE = "regdate";
    public static final String SIGHTML = "sightml";
    public static final String HASSIGN = "has_sign";
    public static final String FOLLOWING = "following";
    public static final String FOLLOWER = "follower";
    public static final String MY_POSTS = "my_posts";
    public static final String NEWPROMPT_PCOMMENT = "newprompt_pcomment";
    /**
     * LogOut removes these two keys; no method in this class writes them.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    /**
     * Written together by savePassword and read back through getPassword or getUserName. Neither
     * LogOut nor removeLoginVariables removes them; only clearDB does.
     */
    public static final String LOGIN_SAVE_PWD = "login_save_pwd";
    public static final String LOGIN_SAVE_USERNAME = "login_save_username";

    /**
     * Boolean settings: the upload keys are written through uploadPicOriginal and uploadPicType,
     * and the Wi-Fi keys through wifiState and wifiState4DownRom.
     */
    public static final String UPLOAD_PIC_ORIGINAL = "upload_pic_original";
    public static final String UPLOAD_PIC_TYPE = "upload_pic_type";
    public static final String SETTING_WIFI = "setting_wifi";
    public static final String SETTING_DOWROM = "setting_wifi_downrom";
    public static final String AUTH_KEY = "auth_key";
    private SharedPreferences sharedPreferences = null;
    private Context context;
    private static PreferencesDB sInstance;
    private static final String TAG = "BBSTAG PreferencesDB";
    /**
     * Fixed key for the one-argument save; each call replaces the previous value.
     */
    private static final String KEY = "keyname";

    /**
     * Does not open the file. Until open() runs, getFirstIn and getLastCancel dereference a null
     * sharedPreferences and throw NullPointerException, while the other methods skip their work
     * and return null or their defaults.
     */
    public PreferencesDB(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation that opens the file once and keeps the first context passed.
     */
    public static synchronized PreferencesDB getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesDB(context);
            sInstance.open();
        }
        return sInstance;
    }

    /**
     * Calling this again fetches the same file by name, so existing data is kept.
     */
    public void open() {
        sharedPreferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
    }

    public void save(String str) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putString(KEY, str);
            editor.commit();
        }
    }

    /**
     * Passing a null value removes the key, since Editor.putString treats null like remove.
     */
    public void save(String key, String value) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Copies every field of the bean into the key of the same name. A null field removes that key,
     * because putString with null acts like remove, so a partial bean clears stale values rather
     * than keeping them. variables itself is not checked for null.
     */
    public void saveLoginVariables(LoginVariablesBean variables) {

        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            String cookiepre = variables.getCookiepre();

            String auth = variables.getAuth();

            String saltkey = variables.getSaltkey();

            String member_uid = variables.getMember_uid();

            String member_username = variables.getMember_username();

            String groupid = variables.getGroupid();

            String ismoderator = variables.getIsmoderator();

            String readaccess = variables.getReadaccess();

            String formhash = variables.getFormhash();

            String avatar_big = variables.getAvatar_big();

            String avatar_middle = variables.getAvatar_middle();

            String avatar_small = variables.getAvatar_small();

            String credits = variables.getCredits();

            String newpm = variables.getNewpm();

            String newprompt = variables.getNewprompt();

            String newprompt_post = variables.getNewprompt_post();

            String newprompt_pcomment = variables.getNewprompt_pcomment();

            String extcredits1 = variables.getExtcredits1();

            String extcredits2 = variables.getExtcredits2();

            String extcredits3 = variables.getExtcredits3();

            String friends = variables.getFriends();

            String posts = variables.getPosts();

            String threads = variables.getThreads();

            String digestposts = variables.getDigestposts();

            String doings = variables.getDoings();

            String blogs = variables.getBlogs();

            String albums = variables.getAlbums();

            String sharings = variables.getSharings();

            String favtimes = variables.getFavtimes();

            String sharetimes = variables.getSharetimes();

            String threadsfav = variables.getThreadsfav();

            String has_sign = variables.getHas_sign();

            String follower = variables.getFollower();

            String following = variables.getFollowing();

            String sightml = variables.getSightml();

            String my_posts = variables.getMy_posts();

            String regdate = variables.getRegdate();
            // Only the new-message count is logged, at debug level.
            Log.d(TAG, "newpm:" + newpm);
            editor.putString(COOKIEPRE, cookiepre);

            editor.putString(AUTH, auth);

            editor.putString(SALTKEY, saltkey);

            editor.putString(MEMBER_UID, member_uid);

            editor.putString(MEMBER_USERNAME, member_username);

            editor.putString(GROUPID, groupid);

            editor.putString(ISMODERATOR, ismoderator);

            editor.putString(READACCESS, readaccess);

            editor.putString(FORMHASH, formhash);

            editor.putString(AVATAR_BIG, avatar_big);
            // The same editor is committed three times. Each commit writes what was put since the
            // previous one, so if the process stops between commits, only the earlier groups are
            // stored.
            editor.commit();
            editor.putString(AVATAR_MIDDLE, avatar_middle);

            editor.putString(AVATAR_SMALL, avatar_small);

            editor.putString(CREDITS, credits);

            editor.putString(NEWPM, newpm);

            editor.putString(NEWPROMPT, newprompt);

            editor.putString(NEWPROMPT_POST, newprompt_post);

            editor.putString(NEWPROMPT_PCOMMENT, newprompt_pcomment);

            editor.putString(EXTCREDITS1, extcredits1);

            editor.putString(EXTCREDITS2, extcredits2);

            editor.putString(EXTCREDITS3, extcredits3);

            editor.putString(FRIENDS, friends);

            editor.putString(POSTS, posts);
            editor.commit();
            // Third group: the remaining profile keys, written by the final commit.
            editor.putString(THREADSFAV, threadsfav);

            editor.putString(HASSIGN, has_sign);

            editor.putString(FOLLOWER, follower);

            editor.putString(FOLLOWING, following);

            editor.putString(SIGHTML, sightml);

            editor.putString(MY_POSTS, my_posts);

            editor.putString(REGDATE, regdate);

            editor.putString(THREADS, threads);

            editor.putString(DIGESTPOSTS, digestposts);

            editor.putString(DOINGS, doings);

            editor.putString(BLOGS, blogs);

            editor.putString(ALBUMS, albums);

            editor.putString(SHARINGS, sharings);

            editor.putString(FAVTIMES, favtimes);

            editor.putString(SHARETIMES, sharetimes);
            editor.commit();
        }

    }

    /**
     * Removes exactly the keys saveLoginVariables writes, committed in groups the same way.
     * USERNAME, PASSWORD, the saved login pair, AUTH_KEY, the first-run flag and every setting
     * stay.
     */
    public void removeLoginVariables() {

        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.remove(COOKIEPRE);

            editor.remove(AUTH);

            editor.remove(SALTKEY);

            editor.remove(MEMBER_UID);
            // Each commit persists the removals made since the previous one.
            editor.commit();
            editor.remove(MEMBER_USERNAME);

            editor.remove(GROUPID);

            editor.remove(ISMODERATOR);

            editor.remove(READACCESS);

            editor.remove(FORMHASH);

            editor.remove(AVATAR_BIG);
            editor.commit();
            editor.remove(AVATAR_MIDDLE);

            editor.remove(AVATAR_SMALL);

            editor.remove(CREDITS);

            editor.remove(NEWPM);

            editor.remove(NEWPROMPT);

            editor.remove(NEWPROMPT_POST);

            editor.remove(NEWPROMPT_PCOMMENT);

            editor.remove(EXTCREDITS1);

            editor.remove(EXTCREDITS2);

            editor.remove(EXTCREDITS3);

            editor.remove(FRIENDS);

            editor.remove(POSTS);
            editor.commit();
            editor.remove(THREADSFAV);

            editor.remove(HASSIGN);

            editor.remove(FOLLOWER);

            editor.remove(FOLLOWING);

            editor.remove(SIGHTML);

            editor.remove(MY_POSTS);

            editor.remove(REGDATE);

            editor.remove(THREADS);

            editor.remove(DIGESTPOSTS);

            editor.remove(DOINGS);

            editor.remove(BLOGS);

            editor.remove(ALBUMS);

            editor.remove(SHARINGS);

            editor.remove(FAVTIMES);

            editor.remove(SHARETIMES);

            editor.commit();
        }
    }

    /**
     * Removes every key in the file, settings included, so afterwards getFirstIn returns true,
     * isGetHDPic returns true and getUploadPicType returns false.
     */
    public void clearDB() {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Removes the stored USERNAME and PASSWORD in one commit, then the profile keys through
     * removeLoginVariables. The pair saved by savePassword is kept.
     */
    public void LogOut() {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.remove(USERNAME);
            editor.remove(PASSWORD);
            editor.commit();
            removeLoginVariables();
        }

    }

    /**
     * Returns "" for a missing key and null only when the file was never opened. A key holding a
     * non-string, such as SETTING_WIFI, makes getString throw ClassCastException.
     */
    public String getValue(String key) {
        String str = null;
        if (sharedPreferences != null) {
            str = sharedPreferences.getString(key, "");
        }
        return str;
    }

    /**
     * Same as getValue but with "0" for a missing key, so a caller that parses the result as a
     * number gets 0 instead of failing on an empty string.
     */
    public String getValue0(String key) {
        String str = null;
        if (sharedPreferences != null) {
            str = sharedPreferences.getString(key, "0");
        }
        return str;
    }

    /**
     * Stores the HD-picture choice under SETTING_WIFI; read it back with isGetHDPic(SETTING_WIFI).
     */
    public void wifiState(boolean isGethdPic) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(SETTING_WIFI, isGethdPic);
            editor.commit();
        }
    }

    /**
     * Reads a boolean under any key, giving true when the key is missing or the file is not open.
     * A non-boolean value under that key throws ClassCastException.
     */
    public boolean isGetHDPic(String key) {
        boolean isGetHDPic = true;
        if (sharedPreferences != null) {
            isGetHDPic = sharedPreferences.getBoolean(key, true);
        }
        return isGetHDPic;
    }

    /**
     * Stores the Wi-Fi-only download choice under SETTING_DOWROM, read back by
     * isDownRom4Wifi(SETTING_DOWROM).
     */
    public void wifiState4DownRom(boolean isDownRom4Wifi) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(SETTING_DOWROM, isDownRom4Wifi);
            editor.commit();
        }
    }

    /**
     * Defaults to true in the same way as isGetHDPic.
     */
    public boolean isDownRom4Wifi(String key) {
        boolean isDownRom4Wifi = true;
        if (sharedPreferences != null) {
            isDownRom4Wifi = sharedPreferences.getBoolean(key, true);
        }
        return isDownRom4Wifi;
    }

    public void saveAuthKey(String value) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putString(AUTH_KEY, value);
            editor.commit();
        }
    }

    /**
     * Unlike getValue, a missing key gives null here, not "".
     */
    public String getAuthKey(String key) {
        String auth_key = null;
        if (sharedPreferences != null) {
            auth_key = sharedPreferences.getString(key, null);
        }
        return auth_key;
    }

    /**
     * Stores both values exactly as passed, in one commit, under LOGIN_SAVE_PWD and
     * LOGIN_SAVE_USERNAME.
     */
    public void savePassword(String password, String username) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putString(LOGIN_SAVE_PWD, password);
            editor.putString(LOGIN_SAVE_USERNAME, username);
            editor.commit();
        }

    }

    /**
     * Behaves like getValue, returning "" when the key is missing. The caller supplies the key, so
     * reading the saved password means passing LOGIN_SAVE_PWD.
     */
    public String getPassword(String key) {
        String pwd = null;
        if (sharedPreferences != null) {
            pwd = sharedPreferences.getString(key, "");
        }
        return pwd;
    }

    /**
     * Same lookup as getPassword; passing LOGIN_SAVE_USERNAME returns the name saved by
     * savePassword.
     */
    public String getUserName(String key) {
        String str = null;
        if (sharedPreferences != null) {
            str = sharedPreferences.getString(key, "");
        }
        return str;
    }

    /**
     * Stores the upload flag under UPLOAD_PIC_TYPE.
     */
    public void uploadPicType(boolean isGethdPic) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(UPLOAD_PIC_TYPE, isGethdPic);
            editor.commit();
        }
    }

    /**
     * The only boolean getter here that defaults to false, both for a missing key and for an
     * unopened file.
     */
    public boolean getUploadPicType(String key) {
        boolean isGetHDPic = false;
        if (sharedPreferences != null) {
            isGetHDPic = sharedPreferences.getBoolean(key, false);
        }
        return isGetHDPic;
    }

    /**
     * Stores the original-size upload flag under UPLOAD_PIC_ORIGINAL.
     */
    public void uploadPicOriginal(boolean isOriginal) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(UPLOAD_PIC_ORIGINAL, isOriginal);
            editor.commit();
        }
    }

    /**
     * Defaults to true, the opposite of getUploadPicType.
     */
    public boolean getUploadPicOriginal(String key) {
        boolean isOriginal = true;
        if (sharedPreferences != null) {
            isOriginal = sharedPreferences.getBoolean(key, true);
        }
        return isOriginal;
    }

    public void setFirstIn(boolean flagFisrtIn) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(FLAG_FISRT_IN, flagFisrtIn);
            editor.commit();
        }
    }

    /**
     * No null check: returns true for a missing flag but throws if open() never ran.
     */
    public boolean getFirstIn() {
        return sharedPreferences.getBoolean(FLAG_FISRT_IN, true);
    }

    /**
     * Writes the same HASSIGN key that saveLoginVariables fills, so the next login save overwrites
     * it and removeLoginVariables clears it.
     */
    public void setSign(String string) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putString(HASSIGN, string);
            editor.commit();
        }
    }

    /**
     * Stores a long under TIME_LAST_CANCEL_UPGRADE, read back by getLastCancel.
     */
    public void setLastCancel(long time) {
        if (sharedPreferences != null) {
            Editor editor = sharedPreferences.edit();
            editor.putLong(TIME_LAST_CANCEL_UPGRADE, time);
            editor.commit();
        }
    }

    /**
     * Returns 0 when no time was stored; like getFirstIn, it has no null check.
     */
    public long getLastCancel() {
        return sharedPreferences.getLong(TIME_LAST_CANCEL_UPGRADE, 0);
    }
}
