package com.naver.api.util;

public class Base64 {

	/**
	 * Standard Base64 with '=' padding.
	 */
	public static String encodeBase64(byte[] data) {
		// The basic encoder never inserts line breaks, unlike the MIME encoder.
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
