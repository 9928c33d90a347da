/*
 * Builds every server address from AppConstants.HOST in one of two forms: module calls on the
 * index script with version 5, and plain paths under api/mobile. FAVORITE_URL and SHARE_URL are
 * taken from Configurations instead.
 */
package com.coloros.bbs.common.api;

import com.coloros.bbs.common.config.Configurations;
import com.coloros.bbs.common.constant.AppConstants;

/**
 * The server calls of the screens built on RequestManager, on the forum's host in the api/mobile
 * module style of Configurations. Where a caller appends "?..." the url is a path; where it
 * appends "&..." or a value it ends so.
 */
public class ApiUrls {
	/**
	 * Ends in "module=", so each constant only appends its name; CHECK_AUTH becomes HOST +
	 * "/api/mobile/index.php?version=5&module=checkauth", and callers add further parameters with
	 * "&".
	 */
	private static final String MODULE = AppConstants.HOST + "/api/mobile/index.php?version=5&module=";
	/**
	 * Constants on PATH have no query yet, so their callers start one with "?", as with
	 * COMMENT_LIST_URL + "?...".
	 */
	private static final String PATH = AppConstants.HOST + "/api/mobile/";

	public static final String CHECK_AUTH = MODULE + "checkauth";
	public static final String NOTIFICATION_COUNT = MODULE + "notificationcount";
	public static final String USER_HOME_INFO = MODULE + "userhome";
	public static final String USER_THREADS = MODULE + "userthreads";
	public static final String ADD_FOLLOW = MODULE + "addfollow";
	public static final String PRIVATE_MESSAGES = MODULE + "privatemessages";
	public static final String PUBLIC_MESSAGES = MODULE + "publicmessages";
	public static final String NOTIFICATION_MESSAGES = MODULE + "notifications";
	public static final String PUBLIC_MESSAGE_DETAIL = MODULE + "publicmessage";

	public static final String COMMENT_LIST_URL = PATH + "commentlist";
	public static final String SEND_REPLY_URL = MODULE + "postreply";
	public static final String SEND_COMMENT_URL = MODULE + "postcomment";
	public static final String UPLOAD_PIC_URL = MODULE + "picupload";
	public static final String FAVORITE_URL = Configurations.URL_FAVORITE_POST;
	public static final String CANCEL_FAVORITE_URL = MODULE + "cancelfavorite";
	public static final String SHARE_URL = Configurations.URL_CONTENT_CHAT_SHARE;

	public static final String NEW_THREAD_URL = MODULE + "postthread";
	public static final String FEEDBACK_URL = MODULE + "postfeedback";
	public static final String UPLOAD_URL = MODULE + "attachupload";
	public static final String FEEDBACK_UPLOAD_URL = MODULE + "feedbackupload";
	/**
	 * The trailing "&" lets a caller append "name=value" pairs directly, as FEEDBACK_LIST_URL also
	 * expects.
	 */
	public static final String RATE_URL = MODULE + "rate&";
	public static final String REPORT_URL = MODULE + "report";

	public static final String IS_SIGN_IN_URL = MODULE + "issignin";
	public static final String SIGN_IN_URL = MODULE + "signin";
	public static final String POST_FORUMS_URL = MODULE + "postforums";
	public static final String FEEDBACK_SETTING_URL = MODULE + "buginit";
	public static final String FEEDBACK_LIST_URL = MODULE + "feedbacklist&";
	public static final String POST_SCORE_LIST_URL = PATH + "ratelist";

	/**
	 * The same address as FEEDBACK_SETTING_URL under a second name, so either constant reaches the
	 * buginit module.
	 */
	public static final String POST_BUG_INIT_URL = FEEDBACK_SETTING_URL;
	public static final String PHONE_TYPE_URL = PATH + "phonetype";
	/**
	 * Ends in "model=", so the caller appends only the phone model value.
	 */
	public static final String ROM_VERSION_URL = MODULE + "romversion&model=";
}
