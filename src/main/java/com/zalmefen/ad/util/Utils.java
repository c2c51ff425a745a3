/*
 * Device and ad-type helpers for the ad code. System properties and request ids come from
 * DeviceInfo. The offline check picks out the three ad types kept offline. The GUID is worked out
 * once from the device's ids and then kept in Global.GUID, so every later caller gets the same
 * value without hashing again.
 */
package com.zalmefen.ad.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.constant.Global;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Utils {

    /**
     * A system property, "" when it is not set.
     */
    public static String getSystemString(String key) {
        String value = DeviceInfo.getSystemProperty(key, "");
        // Turning a null result into "" means callers can use the value without a null check.
        return value == null ? "" : value;
    }

    public static int getSystemInt(String key, int def) {
        return DeviceInfo.getSystemPropertyInt(key, def);
    }

    public static String generateRequestId() {
        return DeviceInfo.getReqid();
    }

    /**
     * Only device start (18), device close (19) and recommend (21) ads are kept offline.
     */
    public static boolean checkIfOfflineAd(int adType) {
        return adType == AdType.DEVICE_START || adType == AdType.DEVICE_CLOSE || adType == AdType.RECOMMEND;
    }

    /**
     * The device's GUID: 32 hex digits of the MD5 of its Android ID (or, without one, of its
     * utdid), computed once into Global.GUID.
     */
    public static String getGUID(Context context) {
        // The value is only computed while the cache is empty. With a null context, whatever is
        // cached is returned, or "" if nothing is.
        if (TextUtils.isEmpty(Global.GUID) && context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UTDevice.getUtdid(context);
            }
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
                // The signum 1 makes the digest read as a positive number. The %032x pads leading
                // zeros, so a digest whose first byte is below 0x10 still gives 32 hex digits.
                Global.GUID = String.format("%032x", new BigInteger(1, digest));
            } catch (Exception e) {
                // On any failure, Global.GUID stays unset and "" is returned, so the next call
                // with a context tries again.
                LogUtils.e("Utils", "getGUID " + e.getMessage());
            }
        }
        return Global.GUID == null ? "" : Global.GUID;
    }
}
