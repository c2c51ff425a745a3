/*
 * Result holder of a URL merge: the merged URL, the HTTP headers to send with it and an error
 * code, all set at construction and only read afterwards.
 */
package com.youku.aliplayer.mergeurl.model;

import java.util.Map;

public class MergedUrl {
    private String url;
    private Map<String, String> headers;
    private int errorCode;

    public MergedUrl(String url, Map<String, String> headers, int errorCode) {
        this.url = url;
        this.headers = headers;
        this.errorCode = errorCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
