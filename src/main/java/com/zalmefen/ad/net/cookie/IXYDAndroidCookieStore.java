/*
 * Cookie storage contract: set and read one cookie string, test whether any exists, and clear all,
 * expired or session cookies.
 */
package com.zalmefen.ad.net.cookie;

/**
 * Keeps the ad server's cookie string.
 */
public interface IXYDAndroidCookieStore {
    void setCookie(String cookie);

    String getCookie();

    boolean hasCookies();

    void removeAllCookie();

    void removeExpiredCookie();

    void removeSessionCookie();
}
