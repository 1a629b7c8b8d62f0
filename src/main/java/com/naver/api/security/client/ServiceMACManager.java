package com.naver.api.security.client;

import com.naver.api.security.HmacUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;

import javax.crypto.Mac;

public class ServiceMACManager {

	private static final String KEY_FILENAME = "/NHNAPIGatewayKey.properties";

	private static final String MSGPAD = "msgpad=";
	private static final String MD = "&md=";
	private static final String QUESTION = "?";
	private static final String AMPERCENT = "&";
	private static final String UTF8 = "utf-8";
	private static final int MAX_MESSAGESIZE = 255;

	// 1. HmacUtil을 클래스 정적 메소드로 구현하여 매번 객체를 생성하지 않는다.
	// 2. key값이 매번 고정이므로, Mac 객체도 1회만 생성하고, reset이 불필요한 방법을 적용하여 매번
	// getMessageDigest(key, message) 호출하지 않는다.
	// 3. StringBuilder 를 재활용한다.

	private static Mac mac;
	private static StringBuilder sb = new StringBuilder();

	private static String serviceId;
	private static final String EXTSERVICE = "__extservice__";

	public static synchronized void initialize() throws Exception {

		String key = null;
		Properties properties = new Properties();
		try (InputStream in = ServiceMACManager.class.getResourceAsStream(KEY_FILENAME)) {
			properties.load(in);
		}
		Iterator<Object> iterator = properties.keySet().iterator();
		// The first key becomes the service id and its value the HMAC key; the file should hold a
		// single entry.
		serviceId = (String) iterator.next();
		key = properties.getProperty(serviceId);
		mac = HmacUtil.getMac(key);
	}

	public static synchronized String getEncryptUrl(String url) throws Exception {

		if (mac == null)
			initialize();

		if (url.contains(EXTSERVICE) == false) {
			throw new Exception("wrong url : '__extservice__' not exists");
		}

		// Every placeholder is replaced before signing, so the signature covers the real id.
		url = url.replace(EXTSERVICE, serviceId);

		String curTime = String.valueOf(Calendar.getInstance().getTimeInMillis());

		String message = getMessage(url, curTime);

		String md = HmacUtil.getMessageDigest(mac, message);

		md = URLEncoder.encode(md, UTF8);

		// getMessage also wrote to sb; message was already copied out, so clearing is required.
		sb.setLength(0);
		sb.append(url);

		if (url.contains(QUESTION)) {
			sb.append(AMPERCENT);
		} else {
			sb.append(QUESTION);
		}

		// "/s/x?a=1" becomes "/s/x?a=1&msgpad=<millis>&md=<encoded digest>"; without "?" the pad
		// starts with "?".
		sb.append(MSGPAD).append(curTime).append(MD).append(md);
		return sb.toString();
	}

	public static synchronized String getMessage(String url, String msgpad) {
		// used the :substring( to avoid the error of
		// :IndexOutOfBoundsException
		String msgUrl = url.substring(0, Math.min(MAX_MESSAGESIZE, url.length()));

		sb.setLength(0);
		sb.append(msgUrl).append(msgpad);
		return sb.toString();
	}

}
