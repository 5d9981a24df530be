/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 upper-case hex
 * digits.
 */
package com.obdaza.ecantonfair.utils;

import java.security.MessageDigest;

/**
 * MD5 digest as hex.
 */
public class MD5 {

	/** The upper-case hex MD5 of str's UTF-8 bytes. */
	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255, so the byte -1 prints as
				// "FF".
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
