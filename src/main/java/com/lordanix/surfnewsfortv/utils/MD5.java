package com.lordanix.surfnewsfortv.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要: used for cache file names, so the result is lowercase hex only.
 */
public class MD5 {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * @return the 32-character lowercase hex MD5 of the UTF-8 bytes of str; null is digested as "".
	 */
	public static String digest2Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null input and "" give the same digest.
			return toHex(md.digest((str == null ? "" : str).getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5 and UTF-8
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the bytes as lowercase hex, two characters each */
	static String toHex(byte[] digest) {
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// >> sign-extends the byte, so & 0x0f is needed to keep only the high nibble. Example:
			// byte 0xA7 (-89) gives 'a' then '7'.
			out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
		}
		return new String(out);
	}
}
