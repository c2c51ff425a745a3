/*
 * Static helpers that read app, display, telephony, network and system-property details through
 * the context from Global.getContext(), and build request ids and a default user-agent string.
 * Package info, the Android ID and the platform check are cached in static fields after their
 * first successful lookup, and the other methods query the system on each call. Many methods catch
 * exceptions and return an empty string, zero, null or a fixed default instead. Hidden platform
 * APIs such as SystemProperties and the raw display size are reached by reflection, and any
 * reflection failure falls back to the caller's default.
 */
package com.zalmefen.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ut.device.UTDevice;
import com.zalmefen.ad.constant.Global;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

/**
 * 
 * [工具类]<br/>
 * 获取设备相关信息
 */
public class DeviceInfo {

    /**
     * Filled by getPackageInfor on the first successful lookup. It stays null after a
     * NameNotFoundException, so the next call tries again.
     */
    private static PackageInfo packageInfo;
    /**
     * Holds the Android ID once a non-empty value has been read. An empty or null result is never
     * stored, so later calls query Settings again.
     */
    private static String aid;
    private static final String TAG = "DeviceInfo";
    /**
     * Tri-state cache for checkIsYunos: -1 means not yet checked, 0 means false and 1 means true.
     */
    private static int mIsYunos = -1;

    /**
     * 获取应用版本名称
     * 
     * @return
     */
    public static String getAppVersionName() {
        // Reads versionName from the PackageInfo that getPackageInfor caches, so only the first
        // call asks PackageManager.
        return getPackageInfor().versionName;
    }

    /**
     * 获取应用版本编号
     * 
     * @return
     */
    public static int getAppVersionCode() {
        return getPackageInfor().versionCode;
    }

    /**
     * Lazily looks up this app's own package with flags 0, which is enough for versionName and
     * versionCode, and keeps the result for later calls.
     */
    private static PackageInfo getPackageInfor() {
        if (packageInfo == null) {
            PackageManager manager = Global.getContext().getPackageManager();
            try {
                packageInfo = manager.getPackageInfo(Global.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    public static String getPackageName() {
        // Starts as "" so that an exception from the context lookup returns an empty name rather
        // than propagating.
        String pkgName = "";
        try {
            pkgName = Global.getContext().getPackageName();
        } catch (Exception e) {
            //do nothing
        }
        return pkgName;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return Global.getContext().getResources().getDisplayMetrics();
    }

    /**
     * 获取屏幕宽度
     * 
     * @return
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) Global.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = 0;
        Point point = new Point();
        // Returns the shorter side in pixels whatever the orientation. For example, a 1920x1080
        // landscape display gives 1080. API 17+ uses getRealSize, which includes system
        // decorations, API 13–16 uses getSize, and older versions use DisplayMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x > point.y ? point.y : point.x;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x > point.y ? point.y : point.x;
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     * 
     * @return
     */
    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) Global.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = 0;
        Point point = new Point();
        // Mirror of getScreenWidth that keeps the longer side, so a 1080x1920 portrait display
        // gives 1920.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
            screenHeight = point.x < point.y ? point.y : point.x;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(point);
            screenHeight = point.x < point.y ? point.y : point.x;
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        }
        return screenHeight;
    }


    public static int getTvScreenHeight() {
        // Picks the smaller of the two values. Since getScreenWidth already returns the shorter
        // side, this equals getScreenWidth, and each comparison re-queries the display.
        return getScreenHeight() > getScreenWidth() ? getScreenWidth() : getScreenHeight();
    }

    public static int getTvScreenWidth() {
        // Picks the larger of the two values, which matches getScreenHeight's longer side.
        return getScreenHeight() < getScreenWidth() ? getScreenWidth() : getScreenHeight();
    }

    public static float getScaledDensity() {
        return getDisplayMetrics().scaledDensity;
    }

    public static int getDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    /**
     * 获取密度
     * 
     * @return 根据density算出的密度 * 1000
     */
    public static int getDprm() {
        // Integer arithmetic against DENSITY_DEFAULT (160) truncates the result. For example, 480
        // dpi gives 480*1000/160 = 3000 and 213 dpi gives 213000/160 = 1331.
        return getDensityDpi() * 1000 / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    @SuppressWarnings("unused")
    public static float getTextWidthDpi() {
        return getDisplayMetrics().xdpi;
    }

    @SuppressWarnings("unused")
    public static float getTextHeighDpi() {
        return getDisplayMetrics().ydpi;
    }

    /**
     * 判断设备是否为pad
     * 
     * @return
     */
    public static boolean isPad() {
        // Masks out the size bits of screenLayout. Both LARGE and XLARGE pass the >= test, so each
        // of them counts as a pad.
        return (Global.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否是电话终端
     * 
     * @return
     */
    private static boolean canTelephone() {
        TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE is reported when the device has no telephony radio.
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 获取bt，移动终端：phone，pad：pad
     * 
     * @return
     */
    public static String getBT() {
        // getBT and getBTInt both derive from isPad. A pad gives "pad" or "0", and every other
        // device gives "phone" or "1".
        return isPad() ? "pad" : "phone";
    }

    /**
     * 获取bt
     * 
     * @return 移动终端：1, pad：0
     */
    public static String getBTInt() {
        return isPad() ? "0" : "1";
    }

    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Global.getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // This call needs the phone-state permission. Without it the call throws, and the
            // catch leaves the empty string in place. A null or empty id also yields "".
            String im = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(im)) {
                imei = im;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return imei;
    }

    public static String getAndroidId() {
        String androidId = aid;
        // Reads Settings only when no non-empty value is cached yet. A failed read returns "" but
        // leaves the cache unset.
        if (androidId == null || androidId.length() <= 0) {
            androidId = Settings.Secure.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.length() <= 0) {
                androidId = "";
            } else {
                aid = androidId;
            }
        }
        return androidId;
    }

    /**
     * 返回imei
     * 
     * @return
     */
    public static String getOpenUDID() {
        // Returns the same value as getIMEI, including "" when the IMEI cannot be read.
        return getIMEI();
    }

    public static String getGUID() {
        return Utils.getGUID(Global.getContext());
    }

    /**
     * 获取mac地址
     * 
     * @return
     */
    public static String getMac() {
        // Yields "" when WifiManager or the connection info is null, when the reported address is
        // empty, or when any call throws.
        String macAdress = "";
        try {
            WifiManager wifi = (WifiManager) Global.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    macAdress = info.getMacAddress();
                    if (macAdress == null || macAdress.length() <= 0) {
                        LogUtils.e(TAG, "mac adress is null");
                        macAdress = "";
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "Could not get mac address" + ex.toString());
        }
        return macAdress;
    }

    public static String getDefaultUserAgent() {
        try {
            // Assembles the string in pieces by API level. Below KitKat it adds the " U;" and "
            // zh-cn;" tokens. For example, API 18 gives "Mozilla/5.0 (Linux; U; Android <release>;
            // zh-cn; <model> Build/<id>) AppleWebKit/534.30 …".
            int version = android.os.Build.VERSION.SDK_INT;
            StringBuffer uaSB = new StringBuffer();
            uaSB.append("Mozilla/5.0");
            uaSB.append(" (Linux;");
            if (version < Build.VERSION_CODES.KITKAT) {
                uaSB.append(" U;");
            }
            uaSB.append(" Android ");
            uaSB.append(android.os.Build.VERSION.RELEASE);
            uaSB.append(";");
            if (version < Build.VERSION_CODES.KITKAT) {
                uaSB.append(" zh-cn;");
            }
            uaSB.append(" ");
            uaSB.append(android.os.Build.MODEL);
            uaSB.append(" Build/");
            uaSB.append(android.os.Build.ID);
            // android 4.4
            // Mozilla/5.0 (Linux; Android 4.4.4; Z80_Pro5 Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36
            if (version < Build.VERSION_CODES.KITKAT) {
                uaSB.append(")");
                uaSB.append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
            } else if (version >= Build.VERSION_CODES.KITKAT && version <= Build.VERSION_CODES.LOLLIPOP) {
                uaSB.append(")");
                uaSB.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            } else {
                uaSB.append("; wv)");
                uaSB.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
            }
            return uaSB.toString();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return "";
    }

    /**
     * Stays 0 if any step throws, including the reflective calls on API 14–16.
     */
    public static double getScreenInch() {
        double inch = 0;
        try {
            WindowManager wm = (WindowManager) Global.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display dpy = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            dpy.getMetrics(metrics);
            int realWidth = 0, realHeight = 0;
            // Picks the fullest available pixel size. API 17+ uses getRealSize, API 14–16 calls
            // the hidden getRawWidth and getRawHeight reflectively, and older versions use the
            // metrics size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                dpy.getRealSize(point);
                realWidth = point.x;
                realHeight = point.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(dpy);
                realHeight = (Integer) mGetRawH.invoke(dpy);
            } else {
                realWidth = metrics.widthPixels;
                realHeight = metrics.heightPixels;
            }

            // Divides pixels by the float dpi on each axis to get inches, then takes the diagonal.
            // For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) ≈
            // 4.59, which is passed to StringUtil.formatDouble with 1.
            inch = StringUtil.formatDouble(Math.sqrt((realWidth / metrics.xdpi) * (realWidth / metrics.xdpi) + (realHeight / metrics.ydpi) * (realHeight / metrics.ydpi)), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inch;
    }

    /**
     * 获取当前设备的IP
     * 
     * @return
     */
    public static String getIP() {
        // Stays null when no non-loopback IPv4 address exists or the interface list cannot be
        // read.
        String hostIP = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    // IPv6 addresses are skipped, so only IPv4 textual forms are returned.
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIP = ia.getHostAddress();
                        // The break leaves only the inner loop, so a later interface with a usable
                        // address replaces the value found on an earlier one.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIP;
    }

    /**
     * 获取操作系统
     * 
     * @return YunOS 或 Android
     */
    public static String getOS() {
        // The result depends on checkIsYunos, which reads system properties only on its first
        // call.
        return checkIsYunos() ? "YunOS" : "Android";
    }

    /**
     * 获取操作系统版本
     * 
     * @return
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备类型
     * 
     * @return
     */
    public static String getDeviceType() {
        return "";
    }

    /**
     * 品牌
     * 
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 型号
     * 
     * @return
     */
    public static String getMdl() {
        return Build.MODEL;
    }

    public static String getSver() {
        return "1.0";
    }

    /**
     * 获取ISP
     * 
     * @return
     */
    public static String getISP() {
        String isp = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Global.getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Empty when no SIM operator name is available. A failing service call is logged, and
            // "" is returned.
            String spName = telephonyManager.getSimOperatorName();
            if (!TextUtils.isEmpty(spName)) {
                isp = spName;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }

        return isp;
    }

    // wifi: 1000, 移动网络: 子类型, 以太网: 16, 其他: 0
    public static int getNetType() {
        // Stays 0 when there is no active network or it is not available. For mobile networks, the
        // TelephonyManager network subtype is returned as is, for example 13 for LTE.
        int netType = 0;
        NetworkInfo info = getActiveNetworkInfo(Global.getContext());
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1000;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = info.getSubtype();
            } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = 16;
            } else {
                netType = 0;
            }
        }

        return netType;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and getNetType
        // checks for that.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 获取utdid
     * 
     * @return
     */
    public static String getUtdid() {
        return UTDevice.getUtdid(Global.getContext());
    }

    public static String getReqid() {
        // Builds the id as "s", the current epoch milliseconds and 6 random characters. Two ids
        // made in the same millisecond differ unless all 6 characters also match, and there are
        // 35^6 ≈ 1.8 billion combinations.
        return "s" + System.currentTimeMillis() + getRandomString(6);
    }

    public static String getRandomString(int length) {
        // The base holds 35 characters: the digits 1–9 without '0', plus a–z. A length of 0 or
        // less returns "".
        String base = "123456789abcdefghijklmnopqrstuvwxyz"; // 随机数随机产生的串
        Random random = new Random(); // 创建一个随机数生成器类
        StringBuffer sb = new StringBuffer(); // 创建一个StringBuffer保存随机生成的字符串

        // 随机生成的字符串的长度
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length()); // 产生随机数
            sb.append(base.charAt(number)); // 根据产生的随机数到串中取字符。
        }

        return sb.toString();
    }

    public static String getAdext() {
        return "";
    }

    public static String getUUID() {
        String uuid = "unknow_tv_imei";
        try {
            // Loads a class by name and invokes its static no-argument method with a null
            // receiver. If the class is missing, the catch keeps the fallback value.
            Class clazz = Class.forName("com.yunos.tvtaobao.uuid.CloudUUID");
            Method method = clazz.getMethod("getCloudUUID");
            uuid = (String) method.invoke(null);
            // An empty result or the literal "false" is treated as no id and replaced by the
            // fallback value.
            if (TextUtils.isEmpty(uuid) || "false".equalsIgnoreCase(uuid)) {
                uuid = "unknow_tv_imei";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uuid;
    }

    /**
     * @return 0非beehive未知平台,1beehive,2alliance,3yunos
     */
    public static int checkPlatformType() {
        // Checks run in order, and the first match decides. The case-sensitive first model prefix
        // gives 1. The case-insensitive second prefix keeps 3. The property value "alliance" gives
        // 2. Otherwise the result is 3 if checkIsYunos is true and 0 if it is false.
        int code = 3;
        // beehive
        String model = getMdl();
        if (model != null && model.startsWith("MagicBox")) {
            code = 1;
        }
        // alifun
        else if (model != null && model.toLowerCase().startsWith("alifun")) {
            code = 3;
        } else {
            // The default "null" is a plain string used as an absent marker, so it never equals
            // "alliance".
            String val = getSystemProperty("ro.yunos.product.model", "null");
            if ("alliance".equals(val)) {
                code = 2;
            } else {
                if (!checkIsYunos()) {
                    code = 0;
                }
            }
        }
        return code;
    }

    public static boolean checkIsYunos() {
        if (mIsYunos == -1) {
            // do/while(false) lets break exit early once a positive signal is found. The result is
            // stored in mIsYunos, so later calls skip every property read.
            do {
                String val = getSystemProperty("persist.sys.yunosflag", "0");
                if ("1".equals(val)) {
                    mIsYunos = 1;
                    break;
                }
                // Tries the next property only while the previous one returned the "null" default.
                // Any one present property marks the platform as true.
                val = getSystemProperty("ro.yunos.product.model", "null");
                if ("null".equals(val)) {
                    val = getSystemProperty("ro.yunos.product.chip", "null");
                }
                if ("null".equals(val)) {
                    val = getSystemProperty("ro.yunos.version.release", "null");
                }

                if (!"null".equals(val)) {
                    mIsYunos = 1;
                    break;
                } else {
                    mIsYunos = 0;
                }
            } while (false);
        }

        return mIsYunos == 1 ? true : false;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, def) by reflection. Any failure, such
     * as a missing class or method, returns def unchanged.
     */
    public static String getSystemProperty(String key, String def) {
        String ret = def;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
            ret = (String) method.invoke(null, new Object[]{key, def});
        } catch (Exception e) {

        }
        return ret;
    }

    public static int getSystemPropertyInt(String key, int def) {
        int ret = def;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", new Class[]{String.class, int.class});
            // Same as getSystemProperty but calls getInt. The boxed Integer is unboxed, and any
            // failure returns def.
            ret = (Integer) method.invoke(null, new Object[]{key, def});
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * True as soon as any known network reports CONNECTED. This checks the link state only, not
     * whether a remote host can be reached.
     */
    public static boolean hasInternet() {
        ConnectivityManager m = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (m != null) {
            NetworkInfo info[] = m.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
