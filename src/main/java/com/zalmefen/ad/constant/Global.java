/*
 * Process-wide static settings for the ad code: environment ids, report and ad hosts, SDK
 * identifiers, the log level and an Android Context. All of them are read and written through
 * public static fields or the few static methods here.
 */
package com.zalmefen.ad.constant;

import android.content.Context;

public class Global {
    public static final boolean DEBUG = false;
    /**
     * These are system property names only; nothing in this class reads them.
     */
    public static final String CIBN_ADVERT_ENV_PROP = "debug.advert.env";
    public static final String YINGSHI_ADVERT_ENV_PROP = "debug.yingshi.huashu_ad";
    public static final String USE_YOUKU_IYES_PROP = "debug.iyes.youku.url";
    public static final String USE_YOUKU_TEST_PROP = "debug.shuyu.youku.url";
    /**
     * Possible values of env below, where 0 is the default.
     */
    public static final int ENV_SHUYU_OFFICIAL = 0;
    public static final int ENV_SHUYU_TEST = 1;
    public static final int ENV_YOUKU_TEST_ATM = 2;
    public static final int ENV_YOUKU_TEST_YES = 3;

    public static final String MLOG_OFFICIAL_HOST = "http://count.ads.example/mlog";
    public static final String MLOG_MOCK_HOST = "http://mock.ads.example";


    public static final String SCENEDOT_OFFICIAL_HOST = "http://val.ads.example/dot";
    public static final String SCENEDOT_MOCK_HOST = "http://val-test.ads.example/dot";

    /**
     * Mutable fields that start at the official hosts rather than the mock ones.
     */
    public static String MLOG_HOST = MLOG_OFFICIAL_HOST;
    public static String SCENEDOT_HOST = SCENEDOT_OFFICIAL_HOST;

    /**
     * Ad hosts that RequestCenter asks directly in environments 2 (AD_HOST) and 3 (AD_TEST_HOST).
     */
    public static String AD_HOST = "http://203.0.113.81/m";
    public static String AD_TEST_HOST = "http://ad-test.example/adv";

    public static final String MIAO_ADS_SHOW_ACTION = "miao.video.ads.pop";
    public static final String YINGSHI_ADS_SHOW_ACTION = "yingshi.video.ads.pop";



    public static String pid = "YOUR_PID";
    public static final String wintype = "mdevice";
    public static final String vs = "1.0";
    public static final String SDK_VERSION = "1.1.0";
    /**
     * Starts at 3; setDebug sets 5 when true and resets to 3 when false, so it also replaces any
     * value assigned directly.
     */
    public static int LOG_LEVEL = 3;
    public static String AppVersionName;
    public static String GUID;
    public static int env = Global.ENV_SHUYU_OFFICIAL;

    /**
     * Stays null until setContext is called, so getContext returns null before that.
     */
    private static Context context;

    public static void setDebug(boolean debug) {
        if (debug) {
            LOG_LEVEL = 5;
        } else {
            LOG_LEVEL = 3;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Global.context = context;
    }


}
