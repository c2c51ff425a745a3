/*
 * Debug and info logging that takes any number of message parts and concatenates them before
 * passing the result to android.util.Log.
 */
package com.youku.aliplayer.utils;

import android.util.Log;

/**
 * The message parts are joined with no separator.
 */
public class ApLog {

    public static void d(String tag, String... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void i(String tag, String... msgs) {
        Log.i(tag, join(msgs));
    }

    private static String join(String... msgs) {
        StringBuilder builder = new StringBuilder();
        // StringBuilder appends a null part as the text "null", and a call with no parts logs an
        // empty line.
        for (String msg : msgs) {
            builder.append(msg);
        }
        return builder.toString();
    }
}
