/*
 * Gives the Robolectric tests a polling wait that drains the main looper between checks, and a
 * builder for the gateway's unified JSON answer.
 */
package com.zalmefen.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Waits and gateway answers shared by the tests.
 */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /**
     * Runs what background work posted to the main looper until the condition holds (10 s at most).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed before the first check, and the condition is tested before any
        // idling, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the messages that background work has posted to the main looper, and the
            // 10 ms sleep gives that work time to post more; fail throws, so the loop cannot pass
            // the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The gateway's unified answer carrying model, the ad JSON as text.
     */
    public static String unified(boolean success, String from, String model, String msgCode) throws Exception {
        // model goes in as a string value, not a nested object, so its quotes are escaped inside
        // the outer JSON; msg_info is always "info".
        JSONObject result = new JSONObject().put("success", success).put("from", from).put("model", model)
                .put("msg_code", msgCode).put("msg_info", "info");
        return new JSONObject().put("yunos_tv_advert_site_unified_get_response",
                new JSONObject().put("result", result).put("request_id", "req-1")).toString();
    }
}
