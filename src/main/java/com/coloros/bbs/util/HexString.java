/*
 * Hex encoding of byte arrays, two digits per byte.
 */
package com.coloros.bbs.util;

public class HexString {

	/**
	 * 字节数组转小写十六进制字符串
	 */
	public static String bytes2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking makes byte -1 print as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
