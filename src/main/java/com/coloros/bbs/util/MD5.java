/*
 * Hashes strings with MD5 and renders the digest as hex through HexString.bytes2Hex. get16MD5Str
 * builds on getMD5Str and keeps only the tail of its result. Both return null if the MD5 algorithm
 * is not available.
 */
package com.coloros.bbs.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private final static String TAG = "MD5";

    public MD5() {
    }

    public static String getMD5Str(String strSrc) {
        MessageDigest md = null;
        String strDes = null;

        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bt);
            strDes = HexString.bytes2Hex(md.digest()); // to HexString
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
        return strDes;
    }

    /**
     * 返回32位MD5串的后24位
     */
    public static String get16MD5Str(String strSrc) {
        String md5Str32 = getMD5Str(strSrc);
        // Keeps the last 24 characters; for a 32-character hex string that is characters 8 through
        // 31.
        return md5Str32 != null ? md5Str32.substring(md5Str32.length() - 24, md5Str32.length()) : null;
    }
}
