/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes, the form usually used for
 * signatures and cache keys.
 */
package com.jalnonix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XMD5 {

	// 32位小写MD5 (UTF-8)
	public static String Md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes exactly two lowercase hex digits, zero-padded, so 0x0a gives
				// "0a" and the 16-byte digest always gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}
}
