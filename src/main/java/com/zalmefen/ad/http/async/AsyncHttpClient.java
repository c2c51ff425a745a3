/*
 * Starts asynchronous GET and POST calls that share the user agent and the header map held by this
 * client. Each call wraps its arguments in a new AsyncHttpRequest, may set a connect timeout on
 * it, and executes it. Results come back only through the given handler. The same header map
 * instance is passed to every request, not a copy, so call addHeader and clearAllHeaders before
 * starting the requests they are meant for.
 */
package com.zalmefen.ad.http.async;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AsyncHttpClient {

    private String userAgent = "";
    /**
     * Maps a header name to its values. One name may carry several values, kept in the order they
     * were added.
     */
    private Map<String, List<Object>> headers = new HashMap<String, List<Object>>();

    /**
     * 发送一个POST请求.
     *
     * @param url
     * @param params
     * @param handler
     */
    public void post(String url, RequestParams params, IResponseHandler handler) {

        // A null params is replaced by an empty RequestParams, so the request never receives null.
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpRequest req = new AsyncHttpRequest(HttpMethod.POST, url, params, userAgent, headers, handler);
        req.execute();
    }

    /**
     * 发送一个GET请求.
     *
     * @param url
     * @param params
     * @param handler
     */
    public void get(String url, RequestParams params, IResponseHandler handler) {
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpRequest req = new AsyncHttpRequest(HttpMethod.GET, url, params, userAgent, headers, handler);
        req.execute();
    }

    /**
     * 发送一个POST请求.
     *
     * @param url
     * @param timeout
     * @param params
     * @param handler
     */
    public void post(String url, int timeout, RequestParams params, IResponseHandler handler) {
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpRequest req = new AsyncHttpRequest(HttpMethod.POST, url, params, userAgent, headers, handler);
        // Set before execute so the request carries it from the start; setTimeout sets only the
        // connect timeout.
        req.setTimeout(timeout);
        req.execute();
    }

    /**
     * 发送一个GET请求.
     *
     * @param url
     * @param timeout
     * @param params
     * @param handler
     */
    public void get(String url, int timeout, RequestParams params, IResponseHandler handler) {
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpRequest req = new AsyncHttpRequest(HttpMethod.GET, url, params, userAgent, headers, handler);
        // 超时
        req.setTimeout(timeout);
        req.execute();
    }

    /**
     * Appends rather than replaces: two calls with the same name leave a list of two values under
     * that name.
     */
    public void addHeader(String name, Object value) {
        List<Object> v = headers.get(name);
        if (v == null) {
            v = new LinkedList<Object>();
            headers.put(name, v);
        }
        v.add(value);
    }

    public void clearAllHeaders() {
        headers.clear();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
