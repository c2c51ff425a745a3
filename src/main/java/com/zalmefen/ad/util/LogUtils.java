/*
 * Level-gated logging over android.util.Log. Every method compares the shared Global.LOG_LEVEL
 * with a fixed threshold before printing. The _long variants split text into chunks so that long
 * lines are not truncated.
 */
package com.zalmefen.ad.util;

import android.util.Log;

import com.zalmefen.ad.constant.Global;

/**
 * The SDK's log. Errors and info print at the default Global.LOG_LEVEL (3); debug lines, and the
 * error-level debug lines of de(), only once Global.setDebug(true) raised it to 5.
 */
public class LogUtils {
    /**
     * Threshold for d() and de().
     */
    private static final int DEBUG_LEVEL = 5;
    /**
     * Threshold for i(), e() and both _long variants.
     */
    private static final int RELEASE_LEVEL = 3;
    /**
     * Log cuts a line at about 4000 characters, so long texts go out in chunks of this size.
     */
    private static final int CHUNK = 3000;

    public static void d(String tag, String msg) {
        if (Global.LOG_LEVEL >= DEBUG_LEVEL) {
            // String.valueOf turns a null message into "null", because Log rejects a null msg.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Global.LOG_LEVEL >= DEBUG_LEVEL) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void de(String tag, String msg) {
        if (Global.LOG_LEVEL >= DEBUG_LEVEL) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Global.LOG_LEVEL >= RELEASE_LEVEL) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Global.LOG_LEVEL >= RELEASE_LEVEL) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i_long(String tag, String msg) {
        // Log.INFO and Log.ERROR become the priority passed to Log.println.
        printLong(Log.INFO, tag, msg);
    }

    public static void e_long(String tag, String msg) {
        printLong(Log.ERROR, tag, msg);
    }

    private static void printLong(int priority, String tag, String msg) {
        // Same gate as i() and e(), so long text is hidden below level 3.
        if (Global.LOG_LEVEL >= RELEASE_LEVEL) {
            String text = String.valueOf(msg);
            // Example: 7000 characters print as chunks 0–2999, 3000–5999 and 6000–6999; an empty
            // text prints nothing at all.
            for (int start = 0; start < text.length(); start += CHUNK) {
                // Math.min keeps the last chunk inside the text.
                Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + CHUNK)));
            }
        }
    }
}
