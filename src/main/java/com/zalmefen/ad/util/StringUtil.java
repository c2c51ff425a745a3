/*
 * Small helpers for ad requests: one URL-encodes a value through URIUtil, the other rounds a
 * double half up to a fixed number of decimals using BigDecimal.
 */
package com.zalmefen.ad.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * URL-encodes a request value; null or empty gives "".
     */
    public static String encodeText(String text) {
        return URIUtil.encodeUrl(text);
    }

    /**
     * Rounds half up to the given number of decimals: formatDouble(4.59, 1) gives 4.6.
     */
    public static double formatDouble(double value, int scale) {
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 4.59 is rounded
        // as written rather than as its slightly smaller binary value.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
