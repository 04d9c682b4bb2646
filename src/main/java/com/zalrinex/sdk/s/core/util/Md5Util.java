/*
 * Hex-encodes the MD5 digest of a string or byte array into 32 lowercase hex characters.
 */
package com.zalrinex.sdk.s.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	private static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	private static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
	}

	/**
	 * getBytes uses the platform default charset, so non-ASCII text hashes by whatever encoding
	 * that default gives.
	 */
	public static String md5(String src) {
		return md5(src.getBytes());
	}

	public static synchronized String md5(byte[] src) {
		digest.update(src);
		// digest() also resets the shared digest, so each call starts from empty input; calls
		// take turns on it.
		byte[] result = digest.digest();
		return toHex(result);
	}

	private static String toHex(byte[] value) {
		return toHex(value, 0, value.length);
	}

	private static String toHex(byte[] value, int offset, int len) {
		StringBuffer buffer = new StringBuffer(2 * len);
		for (int i = offset, end = offset + len; i < end; i++) {
			appendHex(value[i], buffer);
		}
		return buffer.toString();
	}

	/**
	 * For the byte 0xAB, read as -85, (0xf0 & value) >> 4 gives 10 and so 'a', and 0xf & value
	 * gives 11 and so 'b'; masking before the shift stops the sign extension of a negative byte
	 * from producing a negative index.
	 */
	private static void appendHex(byte value, StringBuffer buffer) {
		char high = HEX_DIGITS[(0xf0 & value) >> 0x4];
		char low = HEX_DIGITS[0xf & value];

		buffer.append(high);
		buffer.append(low);
	}
}
