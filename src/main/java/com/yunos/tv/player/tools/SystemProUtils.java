/*
 * Builds server base URLs and reads device properties. getDomain and getDomainMTOP each start from
 * a built-in host, pass it through getComplianceDomain, then fall back to a property read through
 * OTTPlayer's compliance callback, then to a fixed host, and finally add http for hosts in
 * ForceUseHttpList or https for all others. Plain properties are read by reflection on
 * android.os.SystemProperties, and getDomainForUrl rewrites each host found inside a URL through
 * the same lookup that getComplianceDomain uses.
 */
package com.yunos.tv.player.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.common.common.YLog;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.ITVComplianceCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemProUtils {
    final public static String TAG = "OTT-SystemProUtils";
    /**
     * getComplianceDomain asks d.a for a replacement host only while this is true; when false it
     * returns its argument unchanged.
     */
    final public static boolean ComplianceDomain_ENABLE = true;


// whether force use http to access (media compriance Server)
    static final ArrayList<String> ForceUseHttpList = new ArrayList<String>(Arrays.asList(
            "video.ptali.gitv.tv",
            "api.m.ptali.gitv.tv"
    ));

    public static String getSystemVersion() {
        // Keeps the part before the first dash, so "4.4.2-abc" gives "4.4.2"; a release string
        // with no dash is returned whole.
        return Build.VERSION.RELEASE.split("-")[0];
    }

    public static String getDomain() {
        String domain = "alitv.yunos.com";
        domain = getComplianceDomain(domain);
        // An unchanged result, compared ignoring case, is treated as a failed lookup, so d.a
        // returning the same host also moves on to the property fallback.
        if ("alitv.yunos.com".equalsIgnoreCase(domain)) {
            YLog.d(TAG, "getServerDomain getComplianceDomain failed. domain:" + domain);
            String domainTemp = getComplianceSystemProperties("ro.yunos.domain.aliyingshi");
            if (!TextUtils.isEmpty(domainTemp)) {
                YLog.d(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domainTemp);
                // Strips spaces and every slash, so a property value of " host.tv/ " becomes
                // "host.tv" before the scheme and the trailing slash are added.
                domain = domainTemp.trim().replaceAll("/", "");
            } else {
                // With no property set, license 7 selects one fallback host and any other license
                // selects the other.
                if (OTTPlayer.getLicense() == 7) {
                    domain = "epg.cp12.ott.braletor.net";
                } else {
                    domain = "newapi.yunos.wasu.tv";
                }
                YLog.d(TAG, "getServerDomain getComplianceSystemProperties failed. domain:" + domain);
            }
        }
        // The scheme is chosen last, so it applies to whichever of the three sources produced the
        // host.
        if (forceToUseHttp(domain)) {
            domain = "http://" + domain + "/";
        } else {
            domain = "https://" + domain + "/";
        }
        return domain;
    }

    /**
     * Follows the same chain as getDomain but uses the ".mtop" property key, has a single fallback
     * host whatever the license, and ends the URL with "/rest/api3.do?" so callers can append
     * query parameters directly.
     */
    public static String getDomainMTOP() {
        String domainMTop = "api.m.taobao.com";
        domainMTop = getComplianceDomain(domainMTop);
        if ("api.m.taobao.com".equalsIgnoreCase(domainMTop)) {
            YLog.d(TAG, "getDomainMTOP getComplianceDomain failed. domainMtop:" + domainMTop);
            String domainTemp = getComplianceSystemProperties("ro.yunos.domain.aliyingshi.mtop");
            if (!TextUtils.isEmpty(domainTemp)) {
                YLog.d(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domainTemp);
                domainMTop = domainTemp.trim().replaceAll("/", "");
            } else {
                domainMTop = "m.yunos.wasu.tv";
                YLog.d(TAG, "getServerDomain getComplianceSystemProperties failed. domainMtop:" + domainMTop);
            }
        }
        if (forceToUseHttp(domainMTop)) {
            domainMTop = "http://" + domainMTop + "/rest/api3.do?";
        } else {
            domainMTop = "https://" + domainMTop + "/rest/api3.do?";
        }
        return domainMTop;
    }

    /**
     * Null or empty gives false; otherwise only an exact, case-sensitive match against a list
     * entry forces http.
     */
    private static boolean forceToUseHttp(String domain) {
        if (TextUtils.isEmpty(domain))
            return false;
        return ForceUseHttpList.contains(domain);
    }

    /**
     * Returns the system property when it is non-empty; a missing or empty property (including a
     * null from getSystemProperties) leaves the argument unchanged.
     */
    public static String getContents(String contexts) {
        String cts = getSystemProperties("ro.yunos.domain.aliyingshi.cts");
        if (!TextUtils.isEmpty(cts)) {
            contexts = cts;
        }
        return contexts;
    }

    public static String getManufacture() {
        return getSystemProperties("ro.product.manufacturer");
    }

    public static String getChip() {
        return getSystemProperties("ro.yunos.product.chip");
    }

    public static String getMediaParams() {
        return getSystemProperties("ro.media.ability");
    }

    public static String getAliPlayerMediaParams() {
        // Goes through the compliance callback rather than system properties, so without a
        // registered callback the result is empty.
        return getComplianceSystemProperties(ALIPLAYER_ABILITY_SERVER_KEY);
    }

    public final static String ALIPLAYER_ABILITY_SERVER_KEY = "device_media";

    public static String getDeviceName() {
        return getSystemProperties("ro.product.model");
    }

    public static String getComplianceSystemProperties(String key) {
        // The system property is read here only for the log; the returned value comes solely from
        // the callback.
        YLog.w(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        // Stays empty when no callback is registered or the callback throws; otherwise the
        // callback's answer is returned as is.
        String value = "";
        try {
            ITVComplianceCallback callback = OTTPlayer.getTVComplianceCallback();
            if (callback != null) {
                value = callback.getProperty(key);
                YLog.i(TAG, "getComplianceSystemProperties key=" + key + ",value=" + value);
            }
        } catch (Exception e) {
            YLog.w(TAG, "getComplianceSystemProperties exception, key=" + key);
            e.printStackTrace();
        }
        return value;
    }

    public static String getComplianceSystemProperties(String key, String defValue) {
        YLog.w(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        // Unlike the one-argument form, an empty answer from the callback is also replaced by
        // defValue.
        String value = defValue;
        try {
            ITVComplianceCallback callback = OTTPlayer.getTVComplianceCallback();
            if (callback != null) {
                value = callback.getProperty(key);
                YLog.i(TAG, "getComplianceSystemProperties key=" + key + ",value=" + value);
                if (TextUtils.isEmpty(value)) {
                    value = defValue;
                }
            }
        } catch (Exception e) {
            YLog.w(TAG, "getComplianceSystemProperties exception, key=" + key);
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Looks up the hidden SystemProperties class by reflection and invokes its get(String); every
     * exception is caught and printed, leaving the result null.
     */
    public static String getSystemProperties(String key) {
        Class<?> systemProperties = null;
        String value = null;
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
            Method getStringMethod = systemProperties.getMethod("get", new Class[]{String.class});
            Object object = systemProperties.newInstance();
            value = (String) getStringMethod.invoke(object, new Object[]{key});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getComplianceDomain(String domain) {
        YLog.d(TAG, "getComplianceDomain " + domain);
        try {
            if (ComplianceDomain_ENABLE) {
                // A non-empty answer from d.a replaces the host; an empty answer or an exception
                // keeps the caller's host.
                String domainTemp = com.yunos.tv.player.config.d.a(domain);
                if (!TextUtils.isEmpty(domainTemp)) {
                    YLog.d(TAG, "getComplianceDomain success, domain:" + domain + ", result:" + domainTemp);
                    domain = domainTemp;
                } else {
                    YLog.d(TAG, "getComplianceDomain fail");
                }
            }
        } catch (Exception e) {
            YLog.w(TAG, "getSystemProperties exception, domain=" + domain);
            e.printStackTrace();
        }
        return domain;
    }

    // for system player media, string replace
    public static String getDomainForUrl(String url) {
        // Null in gives null out, before any pattern work.
        if (url == null) {
            return null;
        }
        // Lazily matches a run of characters other than '/' ending in one of these suffixes at a
        // word boundary, ignoring case, so hosts are found between slashes.
        String domain = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)\\b";
        Pattern p = Pattern.compile(domain, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        // The matcher scans the original URL, so replaced text is never rescanned, and
        // String.replace swaps every occurrence of the matched host, not just the one found.
        while (matcher.find()) {
            domain = matcher.group();
            String finalUrl = com.yunos.tv.player.config.d.a(domain);
            YLog.i(TAG, "getDomainForUrl domain=" + domain + ",result=" + finalUrl);
            if (!TextUtils.isEmpty(finalUrl)) {
                url = url.replace(domain, finalUrl);
            }
        }
        return url;
    }

    /**
     * Reads the soft H.265 flag from another package's world-readable preferences; the result is
     * empty when the context is null or the entry is absent.
     */
    private static String isAdoH265(Context context) {
        String soft = "";
        try {
            Application application = null;
            if (context != null) {
                application = (Application) context.getApplicationContext();
            }
            if (application != null) {
                SharedPreferences share = application
                        .createPackageContext("com.yunos.adoplayer.service",
                                Context.CONTEXT_IGNORE_SECURITY)
                        .getSharedPreferences("adoplayer_ability_sharedpreferences", Context.MODE_WORLD_READABLE);
                soft = share.getString("adoplayer.ability.h265.soft", "");

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null separates a missing package from an empty entry.
            soft = null;
        }
        return soft;
    }
}
