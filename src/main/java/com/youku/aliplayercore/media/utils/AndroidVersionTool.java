/*
 * Maps the running device's SDK level to a version name string by comparing Build.VERSION.SDK_INT
 * for equality against a fixed set of VERSION_CODES constants. The first matching branch sets the
 * result, and since each constant is a distinct level, the order of the tests does not change the
 * outcome. A level with no matching branch returns null, so callers must handle null.
 */
package com.youku.aliplayercore.media.utils;

import android.os.Build;

public class AndroidVersionTool {
    /**
     * Maps the SDK level to an Android version name.
     * @return the version name, or null for an unknown SDK level
     */
    public static String gesSdkVersion() {
        // SDK_INT is read on each call.
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        String sdkVersion = null;
        // For example, SDK_INT 19 equals KITKAT and yields "4.4.2", and 22 equals LOLLIPOP_MR1 and
        // yields "5.1".
        if (apiLevel == android.os.Build.VERSION_CODES.BASE) {
            sdkVersion = "1.0";
        } else if (apiLevel == android.os.Build.VERSION_CODES.BASE_1_1) {
            sdkVersion = "1.1";
        } else if (apiLevel == android.os.Build.VERSION_CODES.CUPCAKE) {
            sdkVersion = "1.5";
        } else if (apiLevel == android.os.Build.VERSION_CODES.CUR_DEVELOPMENT) {
            // CUR_DEVELOPMENT is the placeholder level for unreleased platform builds, so only
            // such builds take this branch.
            sdkVersion = "Magic version";
        } else if (apiLevel == android.os.Build.VERSION_CODES.DONUT) {
            sdkVersion = "1.6";
        } else if (apiLevel == android.os.Build.VERSION_CODES.ECLAIR) {
            sdkVersion = "2.0";
        } else if (apiLevel == android.os.Build.VERSION_CODES.ECLAIR_0_1) {
            sdkVersion = "2.0.1";
        } else if (apiLevel == android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            sdkVersion = "2.1";
        } else if (apiLevel == android.os.Build.VERSION_CODES.FROYO) {
            sdkVersion = "2.2";
        } else if (apiLevel == android.os.Build.VERSION_CODES.GINGERBREAD) {
            sdkVersion = "2.3";
        } else if (apiLevel == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            sdkVersion = "2.3.3";
        } else if (apiLevel == android.os.Build.VERSION_CODES.HONEYCOMB) {
            sdkVersion = "3.0";
        } else if (apiLevel == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            sdkVersion = "3.1";
        } else if (apiLevel == android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            sdkVersion = "3.2";
        } else if (apiLevel == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sdkVersion = "4.0";
        } else if (apiLevel == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            sdkVersion = "4.0.3";
        } else if (apiLevel == android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sdkVersion = "4.1";
        } else if (apiLevel == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sdkVersion = "4.2";
        } else if (apiLevel == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sdkVersion = "4.3";
        } else if (apiLevel == android.os.Build.VERSION_CODES.KITKAT) {
            sdkVersion = "4.4.2";
        } else if (apiLevel == android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            sdkVersion = "4.4w";
        } else if (apiLevel == android.os.Build.VERSION_CODES.LOLLIPOP) {
            sdkVersion = "5.0";
        } else if (apiLevel == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            sdkVersion = "5.1";
        }
        // Any level without a branch, such as 23, falls through every test and returns null.
        return sdkVersion;
    }
}
