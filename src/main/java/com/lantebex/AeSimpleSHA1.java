/*
 * Hashes the string's UTF-8 bytes with SHA-1 and returns the 20-byte digest in hex, with no state
 * between calls.
 */
package com.lantebex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The SHA-1 of a text as 40 lowercase hex characters. */
public class AeSimpleSHA1 {

	public static String SHA1(String text) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		StringBuilder sb = new StringBuilder();
		// %02x keeps leading zeros and treats bytes as unsigned, so 0x0a gives "0a" and -1 gives
		// "ff", making 40 characters.
		for (byte b : md.digest(text.getBytes("utf-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
