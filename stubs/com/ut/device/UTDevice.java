/*
 * Stand-in for the device-id SDK's UTDevice (not served by any registry). It gives a random id
 * that stays the same for the install, kept in the app's SharedPreferences.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            // Here the id is 32 lowercase hex characters from a random UUID, unlike the SDK's
            // utdid, which is a 24-character Base64 string.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
