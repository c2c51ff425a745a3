/*
 * Thin static wrappers over android.util.Log at the error, warning and info levels, plus a helper
 * that turns a throwable's full stack trace into one string for logging.
 */
package com.aliyun.pcdnsdk;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PCDNLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * 异常堆栈转为字符串
     */
    public static String toString(Throwable t) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes every frame and cause into the StringWriter, so the log keeps the
        // whole trace and not just the message.
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
