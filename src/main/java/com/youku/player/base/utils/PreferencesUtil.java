/*
 * Keeps the user's hardware player choice in a private SharedPreferences file named
 * hardware_player. The file holds an int setting plus the time in milliseconds when it was saved.
 * Writes go through setHardwareSettingValue, which updates both keys in one edit. Reads fall back
 * to SETTING_NEED_INIT and to 0 when nothing was saved.
 */
package com.youku.player.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.player.base.entity.HardwarePlayer;

public class PreferencesUtil {

    /**
     * The user's hardware player setting and the time it was saved.
     */
    public static class HardwarePreferences {
        private static final String NAME = "hardware_player";
        private static final String KEY_SETTING = "hardware_setting";
        private static final String KEY_SETTING_TIME = "hardware_setting_time";

        /**
         * An expired setting is saved with time 0, which HardwarePlayerUserSetting.isExpired treats
         * as expired.
         */
        public static void setHardwareSettingValue(Context context, int setting, boolean isExpire) {
            // Both keys go through one editor so the setting and its time stay paired. apply()
            // writes to disk asynchronously, but reads in this process see the new values at once.
            getPreferences(context).edit()
                    .putInt(KEY_SETTING, setting)
                    .putLong(KEY_SETTING_TIME, isExpire ? 0 : System.currentTimeMillis())
                    .apply();
        }

        /**
         * SETTING_NEED_INIT until a setting has been saved.
         */
        public static int getHardwareSetting(Context context) {
            return getPreferences(context).getInt(KEY_SETTING, HardwarePlayer.SETTING_NEED_INIT);
        }

        public static long getHardwareSettingTime(Context context) {
            // Returns 0 when nothing was ever saved. That is the same value an expired save
            // writes, so callers cannot tell the two cases apart from the time alone.
            return getPreferences(context).getLong(KEY_SETTING_TIME, 0);
        }

        private static SharedPreferences getPreferences(Context context) {
            // MODE_PRIVATE restricts the file to this app. Every accessor here reopens it by the
            // same name, so all of them share one store.
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }
}
