/*
 * Checks HmacUtil's key-and-message digest against a known HMAC-SHA1 result, and checks that a Mac
 * from getMac gives the same digests as that overload.
 */
package com.naver.api.security;

import static org.junit.Assert.assertEquals;

import javax.crypto.Mac;

import org.junit.Test;

public class HmacUtilTest {

	@Test
	public void digestsMessageWithKey() throws Exception {
		// HMAC-SHA1 hex de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=",
				HmacUtil.getMessageDigest("key", "The quick brown fox jumps over the lazy dog"));
	}

	@Test
	public void oneMacSignsMessageAfterMessage() throws Exception {
		Mac mac = HmacUtil.getMac("key");
		assertEquals(HmacUtil.getMessageDigest("key", "first"), HmacUtil.getMessageDigest(mac, "first"));
		// This passes only if signing "first" left the shared Mac ready for the next message.
		assertEquals(HmacUtil.getMessageDigest("key", "second"), HmacUtil.getMessageDigest(mac, "second"));
	}
}
