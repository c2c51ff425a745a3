/*
 * Loads the native acceleration library when the class is first used, but only on API 16 or newer
 * and on ARM ABIs. runPCDN records whether loading succeeded. PCDNManager checks it before every
 * native call, since calling these methods without the library loaded throws UnsatisfiedLinkError.
 */
package com.aliyun.pcdnsdk;

import android.os.Build;

public class Container {
    private static final String TAG = "PCDN_Container";
    /**
     * Set to true only after System.loadLibrary returns without error.
     */
    public static boolean runPCDN = false;

    static {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if ("armeabi".equals(Build.CPU_ABI) || "armeabi-v7a".equals(Build.CPU_ABI) || "arm64-v8a".equals(Build.CPU_ABI)) {
                    System.loadLibrary("pcdn_sdk");
                    runPCDN = true;
                } else {
                    PCDNLog.e(TAG, "cpu api " + Build.CPU_ABI + " not support");
                }
            } else {
                PCDNLog.e(TAG, "android SDK version " + Build.VERSION.SDK_INT + ", not support");
            }
        } catch (Throwable t) {
            PCDNLog.e(TAG, "load libpcdn_sdk error\n" + PCDNLog.toString(t));
        }
    }

    public static native int pcdn_start(String service, String clientId, String deviceId, String dataPath, String pid, String ext, String host, String intranetIP, String parameter);

    public static native int pcdn_stop(String service);

    public static native String pcdn_address(String service, String url, int mediaType, String tag);

    public static native String pcdn_get(String service, String key, String _default);

    public static native int pcdn_set(String service, String common);
}
