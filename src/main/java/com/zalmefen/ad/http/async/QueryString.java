/*
 * Builds a raw query string from a string map.
 */
package com.zalmefen.ad.http.async;

import java.util.Map;

public class QueryString {

    /**
     * Joins the entries as they are, without encoding: {a=1, b=2} gives "a=1&b=2".
     */
    public static String implode2(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // params must not be null; an empty map gives "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value becomes an empty value, so {a=null} gives "a=". The order follows the
            // map's iterator, so a HashMap gives no fixed order.
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
