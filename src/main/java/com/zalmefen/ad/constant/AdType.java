/*
 * Integer identifiers for ad placement types, kept as plain int constants; the values are not
 * contiguous, so code must not treat them as a range or an array index.
 */
package com.zalmefen.ad.constant;

public class AdType {
    public static final int PREROLE = 7;
    public static final int MIDROLE = 8;
    public static final  int PAUSEROLE = 10;
    public static final int CORNER = 11;
    public static final int APP_START = 12;
    public static final int DEVICE_START = 18;
    public static final int DEVICE_CLOSE = 19;
    public static final int SCREEN_SAVER = 20;
    public static final int RECOMMEND = 21;
    public static final int SCENE = 23;
    public static final int FLOAT = 24;

}
