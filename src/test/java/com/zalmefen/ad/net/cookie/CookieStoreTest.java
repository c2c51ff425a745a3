/*
 * Checks the two cookie stores. XYDDummyAndroidCookieStore keeps one cookie in memory per
 * instance, while XYDSPCookieStore, once initialize has been given a Context, keeps its cookie in
 * SharedPreferences, so every new instance sees it.
 */
package com.zalmefen.ad.net.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {

    @Test
    public void dummyStoreKeepsOneCookieInMemory() {
        XYDDummyAndroidCookieStore store = new XYDDummyAndroidCookieStore();
        assertFalse(store.hasCookies());
        store.setCookie("a=1");
        // A second setCookie replaces the first; only the latest string is returned.
        store.setCookie(XYDDummyAndroidCookieStore.MOCK_COOKIE_STRING);
        assertEquals(XYDDummyAndroidCookieStore.MOCK_COOKIE_STRING, store.getCookie());
        store.removeSessionCookie();
        assertFalse(store.hasCookies());
        // A fresh instance shares nothing with the one above and returns null, not an empty
        // string.
        assertNull(new XYDDummyAndroidCookieStore().getCookie());
    }

    @Test
    public void preferencesStoreKeepsTheCookieAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        // An unrelated "volume" entry goes into the app's default preferences file; the last
        // assertion uses it to show that clearing the cookie leaves other settings in place.
        SharedPreferences appSettings = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        appSettings.edit().putString("volume", "7").commit();
        XYDSPCookieStore.initialize(context);
        assertFalse(new XYDSPCookieStore().hasCookies());
        new XYDSPCookieStore().setCookie("uid=7");

        // A store created after the one that set the cookie still reads it, so the value lives
        // outside the instance.
        XYDSPCookieStore reopened = new XYDSPCookieStore();
        assertTrue(reopened.hasCookies());
        assertEquals("uid=7", reopened.getCookie());
        // After clearing, getCookie returns an empty string here, unlike the dummy store's null.
        reopened.removeExpiredCookie();
        assertFalse(new XYDSPCookieStore().hasCookies());
        assertEquals("", new XYDSPCookieStore().getCookie());
        assertEquals("7", appSettings.getString("volume", null));
    }
}
