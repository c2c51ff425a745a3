/*
 * Debug and warning logging that passes straight through to android.util.Log.
 */
package com.youku.player.base.logger;

import android.util.Log;

public class LG {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
