/*
 * Ordered key/value store for one request's parameters, which HttpPostRequest turns into a body
 * through toURLEncodedString. Putting an existing key again replaces its value but keeps the key's
 * first position. For example, a=1, b=2, a=3 gives a=3&b=2 before encoding.
 */
package com.zalmefen.ad.http.async;

import com.zalmefen.ad.util.URIUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query or form parameters of one request, kept in the order they were put.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        // A null source gives an empty set of parameters instead of throwing.
        if (source != null) {
            params.putAll(source);
        }
    }

    public void put(String key, String value) {
        // A null value is allowed here, and it is encoded later.
        params.put(key, value);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    /**
     * Each value is URL-encoded; a null value is sent empty.
     */
    public String toURLEncodedString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys go through URIUtil.encodeUrl as well, not only values, and pairs are joined
            // with '&' in insertion order.
            sb.append(URIUtil.encodeUrl(entry.getKey())).append('=').append(URIUtil.encodeUrl(entry.getValue()));
        }
        return sb.toString();
    }
}
