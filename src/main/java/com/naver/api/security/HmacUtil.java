/*
 * Computes HMAC-SHA1 signatures of strings. getMac builds a Mac keyed with the key's bytes,
 * getMessageDigest(Mac, String) runs doFinal over the message and hands the raw bytes to
 * Base64.encodeBase64, and the key overload chains the two.
 */
package com.naver.api.security;

import com.naver.api.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

	private static final String ALGORITHM = "HmacSHA1";
	
	public static String getMessageDigest(String key, String message)
			throws Exception {

		Mac mac = getMac(key);
		return getMessageDigest(mac, message);
	}
	
	public static String getMessageDigest(Mac mac, String message) {

		// doFinal resets the Mac afterwards, so one shared instance can sign message after
		// message.
		final byte[] rawHmac = mac.doFinal(message.getBytes());
		return Base64.encodeBase64(rawHmac);
	}

	public static Mac getMac(String key) throws NoSuchAlgorithmException, InvalidKeyException {
		final SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), ALGORITHM);

		final Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(signingKey);
		return mac;
	}
}
