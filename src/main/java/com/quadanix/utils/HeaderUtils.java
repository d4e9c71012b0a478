/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.quadanix.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求头、密码的MD5
 */
public class HeaderUtils {

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String getMd5String(String str) throws UnsupportedEncodingException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a standard JDK algorithm, so a missing MD5 is turned into an unchecked
			// exception instead of widening the method's throws clause.
			throw new IllegalStateException(e);
		}
		byte[] digest = md5.digest(str.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Masking gives 0 to 255, so negative bytes print correctly. -1 gives "ff", and 10
			// gets the leading zero to become "0a".
			int v = b & 0xFF;
			if (v < 0x10) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(v));
		}
		return hex.toString();
	}
}
