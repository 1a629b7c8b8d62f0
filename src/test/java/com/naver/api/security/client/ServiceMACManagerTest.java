/*
 * Tests that ServiceMACManager replaces every __extservice__ placeholder with the key file's
 * service id and then signs in the MACManager format, that it rejects a URL without the
 * placeholder with a fixed message, and that it signs correctly from many threads.
 */
package com.naver.api.security.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ServiceMACManagerTest {

	@Test
	public void replacesEveryPlaceholderBeforeSigning() throws Exception {
		String id = MACManagerTest.serviceId();
		// The expected URL has the placeholder replaced in both the path and the query.
		String url = "/" + id + "/v1/b?s=" + id;
		long before = System.currentTimeMillis();
		String signed = ServiceMACManager.getEncryptUrl("/__extservice__/v1/b?s=__extservice__");
		MACManagerTest.assertSigned(url, "&", url, before, signed);
	}

	@Test
	public void refusesUrlWithoutPlaceholder() throws Exception {
		try {
			ServiceMACManager.getEncryptUrl("/v1/b?s=1");
			fail("a URL without __extservice__ was signed");
		} catch (Exception e) {
			assertEquals("wrong url : '__extservice__' not exists", e.getMessage());
		}
	}

	@Test
	public void signsFromSeveralThreadsAtOnce() throws Exception {
		String id = MACManagerTest.serviceId();
		// Each result is checked against the path with the id already substituted.
		MACManagerTest.assertSignsConcurrently(ServiceMACManager::getEncryptUrl, "/__extservice__/v1", "/" + id + "/v1");
	}
}
