package com.naver.api.security.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.naver.api.security.HmacUtil;

import java.net.URLDecoder;
import java.util.Properties;

import org.junit.Test;

public class MACManagerTest {

	/** The one entry of the shipped key file: its key is the service id, its value the HMAC key. */
	static final Properties KEY_FILE = new Properties();

	static {
		try {
			KEY_FILE.load(MACManagerTest.class.getResourceAsStream("/NHNAPIGatewayKey.properties"));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String serviceId() {
		return KEY_FILE.stringPropertyNames().iterator().next();
	}

	/**
	 * Checks that signed is url, the separator and "msgpad=<millis>&md=<digest>", where the
	 * timestamp lies between before and now and the URL-decoded digest is the HMAC-SHA1 of
	 * signedPart followed by the timestamp, under the file's key.
	 */
	static void assertSigned(String url, String separator, String signedPart, long before, String signed)
			throws Exception {
		String prefix = url + separator + "msgpad=";
		assertTrue(signed, signed.startsWith(prefix));
		String[] pad = signed.substring(prefix.length()).split("&md=");
		assertEquals(2, pad.length);
		long millis = Long.parseLong(pad[0]);
		assertTrue(before <= millis && millis <= System.currentTimeMillis());
		String key = KEY_FILE.getProperty(serviceId());
		assertEquals(HmacUtil.getMessageDigest(key, signedPart + pad[0]), URLDecoder.decode(pad[1], "utf-8"));
	}

	@Test
	public void appendsSignatureAfterQuestionOrAmpersand() throws Exception {
		long before = System.currentTimeMillis();
		assertSigned("/search?query=a", "&", "/search?query=a", before, MACManager.getEncryptUrl("/search?query=a"));
		assertSigned("/plain", "?", "/plain", before, MACManager.getEncryptUrl("/plain"));
	}

	@Test
	public void signsOnlyFirst255Characters() throws Exception {
		StringBuilder url = new StringBuilder("/long?q=");
		while (url.length() < 300) {
			url.append("abcdefghij");
		}
		long before = System.currentTimeMillis();
		String signed = MACManager.getEncryptUrl(url.toString());
		assertSigned(url.toString(), "&", url.substring(0, 255), before, signed);
	}
}
