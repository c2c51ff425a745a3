/*
 * Keeps a single ad cookie in memory, in a map under one fixed key, so nothing outlives the
 * object. Every removal method clears the whole map.
 */
package com.zalmefen.ad.net.cookie;

import java.util.HashMap;
import java.util.Iterator;

public class XYDDummyAndroidCookieStore implements IXYDAndroidCookieStore {
	public static String MOCK_COOKIE_STRING = "_uid=b000_5511089179943706094;expires=Dec, 21 Aug 2014 06:40:41 GMT;domain=.adserver.example;path=/;";
	private static final String AD_COOKIE = "ad_cookie";
	private HashMap<String, String> cookieMap = null;
	public XYDDummyAndroidCookieStore() {
		this.cookieMap = new HashMap<String, String>();
	}

	@Override
	public void setCookie(String cookie) {		
		// Each call replaces the previous cookie because the key never changes.
		this.cookieMap.put(AD_COOKIE, cookie);
	}



	@Override
	public void removeAllCookie() {
		Iterator<String> iter = cookieMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            cookieMap.remove(key);
        }
	}

	@Override
	public void removeExpiredCookie() {
		removeAllCookie();
		
	}

	@Override
	public String getCookie() {
		return this.cookieMap.get(AD_COOKIE);
	}

	@Override
	public boolean hasCookies() {
		
		// This is true after setCookie and until a clear, even if setCookie stored null, because
		// the map still holds the key.
		return !(this.cookieMap.isEmpty());
	}

	@Override
	public void removeSessionCookie() {

		removeAllCookie();
	}

}
