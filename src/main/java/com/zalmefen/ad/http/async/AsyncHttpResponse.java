/*
 * Mutable carrier of one HTTP result: the status code, the response headers, the body text and any
 * throwable raised. Each part is set separately and stays null until it is set.
 */
package com.zalmefen.ad.http.async;

import java.util.List;
import java.util.Map;

/**
 * What AsyncHttpRequest hands from the background thread to the handler. The status code stays
 * null when no response came.
 */
public class AsyncHttpResponse {
    /**
     * Integer rather than int, so that "no response" can be told apart from every real code.
     */
    private Integer statusCode;
    /**
     * Each header name maps to all of its values, the same shape HttpURLConnection.getHeaderFields
     * returns.
     */
    private Map<String, List<String>> headers;
    private Throwable throwable;
    private String response;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
