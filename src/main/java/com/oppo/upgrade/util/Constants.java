/*
 * Upgrade SDK settings: a debug switch and the check server's address.
 */
package com.oppo.upgrade.util;

public class Constants {

	public static boolean DEBUG = false;

	public static String SERVER_URL = "http://upgrade.forum.example/upgrade/check";
}
