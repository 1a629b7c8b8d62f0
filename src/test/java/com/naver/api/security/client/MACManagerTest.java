package com.naver.api.security.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.naver.api.security.HmacUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
		// With an empty file next() throws; with several entries the chosen name is unspecified,
		// so one entry is assumed.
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
		// A Base64 digest holds no '&', so exactly two parts are expected.
		String[] pad = signed.substring(prefix.length()).split("&md=");
		assertEquals(2, pad.length);
		long millis = Long.parseLong(pad[0]);
		assertTrue(before <= millis && millis <= System.currentTimeMillis());
		String key = KEY_FILE.getProperty(serviceId());
		// The timestamp follows the signed part, not the full URL, so a long URL is checked only
		// on its prefix.
		assertEquals(HmacUtil.getMessageDigest(key, signedPart + pad[0]), URLDecoder.decode(pad[1], "utf-8"));
	}

	interface Signer {
		String getEncryptUrl(String url) throws Exception;
	}

	/**
	 * Signs path + "?n=<i>" for many i from several threads at once; each result must be
	 * signedPath + "?n=<i>", signed.
	 */
	static void assertSignsConcurrently(Signer signer, String path, String signedPath) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try {
			List<Future<String>> signed = new ArrayList<Future<String>>();
			// One start time serves every task, so each timestamp must fall between it and now.
			long before = System.currentTimeMillis();
			for (int i = 0; i < 5000; i++) {
				String url = path + "?n=" + i;
				signed.add(pool.submit(() -> signer.getEncryptUrl(url)));
			}
			// Futures are read in submission order, so the i-th result belongs to n=i.
			for (int i = 0; i < signed.size(); i++) {
				String url = signedPath + "?n=" + i;
				assertSigned(url, "&", url, before, signed.get(i).get());
			}
		} finally {
			// Cancels queued tasks too when an assertion fails early.
			pool.shutdownNow();
		}
	}

	@Test
	public void appendsSignatureAfterQuestionOrAmpersand() throws Exception {
		long before = System.currentTimeMillis();
		assertSigned("/search?query=a", "&", "/search?query=a", before, MACManager.getEncryptUrl("/search?query=a"));
		// With no query string the signature opens one with '?'.
		assertSigned("/plain", "?", "/plain", before, MACManager.getEncryptUrl("/plain"));
	}

	@Test
	public void signsOnlyFirst255Characters() throws Exception {
		StringBuilder url = new StringBuilder("/long?q=");
		// Grows by ten from 8 characters to 308, past the 255-character cut.
		while (url.length() < 300) {
			url.append("abcdefghij");
		}
		long before = System.currentTimeMillis();
		String signed = MACManager.getEncryptUrl(url.toString());
		assertSigned(url.toString(), "&", url.substring(0, 255), before, signed);
	}

	@Test
	public void signsFromSeveralThreadsAtOnce() throws Exception {
		assertSignsConcurrently(MACManager::getEncryptUrl, "/search", "/search");
	}
}
