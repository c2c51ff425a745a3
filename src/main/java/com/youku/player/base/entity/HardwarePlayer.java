/*
 * Decides whether to use a hardware decoder for a given decoder type by combining a saved per-user
 * bitmask with a global switch. The singleton HardwarePlayerUtil holds both values:
 * loadUserSetting or refreshUserSetting reads the user value and its time from preferences, and
 * changeUserSetting sets or clears one type's bits and saves the result. shouldUseHardwarePlayer
 * treats negative values as "no", falls back to the global switch for 0, and otherwise tests the
 * type's bits against the user mask. Until a user value is loaded or set, it reads as
 * SETTING_NEED_INIT, so the answer is false.
 */
package com.youku.player.base.entity;

import android.content.Context;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PreferencesUtil;

public class HardwarePlayer {

    private static final String TAG = "HardwarePlayer";
    
    /** 硬解用户设置过期时间:1天 */
    public static final long EXPIRED_TIME = 24 * 60 * 60 * 1000;

    /**
     * Negative values are sentinels that isSupportHardware always rejects, 0 defers to the global
     * switch, and positive values are bitmasks of decoder types.
     */
    public static final int SETTING_NEED_INIT = -2;
    public static final int BLACK_LIST = -1;
    public static final int SETTING_UNKNOWN = 0;
    
    public static class HardwarePlayerUtil {
        private HardwarePlayerSwitch globalSetting;
        private HardwarePlayerUserSetting userSetting;
        
        private static HardwarePlayerUtil mInstance;
        
        private HardwarePlayerUtil() {}
        
        /**
         * Lazily created, and synchronized so that concurrent first calls share one instance.
         */
        public static synchronized HardwarePlayerUtil getInstance() {
            if (null == mInstance) {
                mInstance = new HardwarePlayerUtil();
            }
            return mInstance;
        }
        
        /**
         * With a null context nothing is read and the previous in-memory value stays.
         */
        public void refreshUserSetting(Context context) {
            loadUserSetting(context);
        }

        /**
         * change hardware player setting(add or remove it),and save
         */
        public void changeUserSetting(Context context, int type, boolean hardware) {
            // Negative sentinels are clamped to 0 before bits are combined, because BLACK_LIST
            // (-1) has every bit set: -1 | 2 stays -1, while the clamped 0 | 2 gives 2.
            int old = Math.max(SETTING_UNKNOWN, getUserSettingValue());
            int newSetting = HardwarePlayer.setHardwareSurrport(type,hardware, old);
            LG.d(TAG, "changeUserSetting:old-" + old + ", new-" + newSetting + ",hardware:" + hardware);
            setAndSaveUserSetting(context, newSetting, false);
        }
        
        public void setGlobalSetting(HardwarePlayerSwitch setting) {
            globalSetting = setting;
        }
        
        /**
         * Example: a user value of 6 holds bits 2 and 4, so type 4 gives 6 & 4 = 4, which is true,
         * and type 1 gives 0, which is false.
         */
        public boolean shouldUseHardwarePlayer(int type) {
            LG.d(TAG,"shouldUseHardwarePlayer Hardware Player:" + type );
            
            boolean value = false;
            int settingValue = getUserSettingValue();
            LG.d(TAG,"shouldUseHardwarePlayer Hardware Player: userSettingValue " + settingValue );
            switch (settingValue) {
            case BLACK_LIST:
            case SETTING_NEED_INIT:
                LG.w(TAG,"shouldUseHardwarePlayer Hardware Player: BLACK_LIST | SETTING_NEED_INIT " );
                value = false;
                break;
            case SETTING_UNKNOWN:
                LG.w(TAG,"shouldUseHardwarePlayer Hardware Player: SETTING_UNKNOWN " );
                // If setGlobalSetting was never called, this is SETTING_NEED_INIT. A default
                // HardwarePlayerSwitch gives 0. Both fail the setting > 0 test, so the result is
                // false.
                int gSetting = getGlobalSettingValue();
                value = HardwarePlayer.isSupportHardware(type,gSetting);
                break;
            default:
                value = HardwarePlayer.isSupportHardware(type,settingValue);
                break;
            }
            return value;
        }
        
        /**
         * Does nothing but log when either the context or the in-memory setting is null.
         */
        void saveUserSetting(Context context, boolean isExpire) {
            if (context != null && userSetting != null) {
                PreferencesUtil.HardwarePreferences.setHardwareSettingValue(context, userSetting.getSetting(), isExpire);
            } else {
                LG.d(TAG, "userSetting == null?");
            }
        }
        
        /**
         * Creates the holder on first use, then overwrites both its value and its saved time from
         * preferences.
         */
        void loadUserSetting(Context context) {
            if (context != null) {
                if (null == userSetting) {
                    userSetting = new HardwarePlayerUserSetting();
                }
                userSetting.setting = PreferencesUtil.HardwarePreferences.getHardwareSetting(context);
                userSetting.expire = PreferencesUtil.HardwarePreferences.getHardwareSettingTime(context);
            }
        }
        
        int getGlobalSettingValue() {
            return null == globalSetting ? SETTING_NEED_INIT : globalSetting.getSetting();
        }
        
        public int getUserSettingValue() {
            return null == userSetting ? SETTING_NEED_INIT : userSetting.getSetting();
        }
        
        /**
         * The in-memory value must be set first, because saveUserSetting writes whatever
         * userSetting holds.
         */
        void setAndSaveUserSetting(Context context, int setting, boolean isExpired) {
            setUserSetting(setting);
            saveUserSetting(context, isExpired);
        }
        
        void setUserSetting(int setting) {
            if (null == userSetting) {
                userSetting = new HardwarePlayerUserSetting();
            }
            this.userSetting.setting = setting;
        }
        
    }
    
    /** 0 : 硬解开关默认值 */
    public static class HardwarePlayerSwitch {
        /**
         * The default 0 makes shouldUseHardwarePlayer return false for an undecided user.
         */
        private int defaultSetting = SETTING_UNKNOWN;

        public int getSetting() {
            return defaultSetting;
        }
    }

    /** 硬解用户设置 */
    public static class HardwarePlayerUserSetting {
        // 默认 0
        private int setting = SETTING_UNKNOWN;
        // 设置保存时间
        private long expire = System.currentTimeMillis();
        
        public int getSetting() {
            return setting;
        }
        
        public boolean isExpired() {
            LG.d(TAG, "time?" + expire);
            // A time of zero or less counts as expired, as does one more than EXPIRED_TIME in the
            // past.
            return expire <= 0 || (System.currentTimeMillis() - expire) > EXPIRED_TIME;
        }
        
        public boolean isUnInited() {
            return setting == SETTING_NEED_INIT;
        }

    }
    
    static boolean isSupportHardware(int type, int setting) {
        // The setting > 0 check matters because BLACK_LIST (-1) & type would otherwise be nonzero
        // for every type.
        return setting > 0 && (type & setting) > 0;
    }
    
    /** 
     * @param hardwareType 硬解类型
     * @param hardware // TRUE: 硬解, false 软解
     * @param settingValue // 硬解设置值 由 #HardwarePlayerUtil 中的方法获得
     */
    static int setHardwareSurrport(int hardwareType, boolean hardware, int settingValue) {
        // Example: enabling type 2 on 5 gives 7, and disabling type 4 on 7 gives 3; other bits are
        // left as they were.
        return hardware ? settingValue | hardwareType : settingValue & ~hardwareType;
    }
}
