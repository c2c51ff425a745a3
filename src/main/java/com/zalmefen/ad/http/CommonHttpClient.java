/*
 * Shared singleton that forwards GET and POST calls to one AsyncHttpClient whose user agent comes
 * from DeviceInfo. It fills in DEFAULT_TIME_OUT where the caller gives no timeout.
 */
package com.zalmefen.ad.http;

import com.zalmefen.ad.http.async.AsyncHttpClient;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.util.DeviceInfo;

public class CommonHttpClient {
    /**
     * Passed as the timeout by the overloads that take none, except get(url) and get(url,
     * handler), which call a form of httpClient.get that has no timeout argument.
     */
    public static final int DEFAULT_TIME_OUT = 2000;

    /**
     * Built eagerly when the class is loaded, so the AsyncHttpClient is created and DeviceInfo
     * queried at that point.
     */
    private static CommonHttpClient ourInstance = new CommonHttpClient();

    private AsyncHttpClient httpClient;

    public static CommonHttpClient getInstance() {
        return ourInstance;
    }

    private CommonHttpClient() {
        httpClient = new AsyncHttpClient();
        httpClient.setUserAgent(DeviceInfo.getDefaultUserAgent());
    }

    /**
     * 使用（Fastjson方式反序列化）
     */
    public void get(int timeout, String url, RequestParams params, final Class clazz, final ParseDataListener parseDataListener){
        httpClient.get(url, timeout, params, parseDataListener);
    }

    public void get(String url, RequestParams params, final Class clazz, final ParseDataListener parseDataListener){
        httpClient.get(url, DEFAULT_TIME_OUT, params, parseDataListener);
    }

    public void post(String url, RequestParams params, final Class clazz, final ParseDataListener parseDataListener){
        httpClient.post(url, DEFAULT_TIME_OUT, params, parseDataListener);
    }

    /**
     * Passes null both as params and as the response handler.
     */
    public void get(String url) {
        httpClient.get(url, null, null);
    }

    public void get(String url, final IResponseHandler responseHandler) {
        httpClient.get(url, null, responseHandler);
    }

    /**
     * Passes null params together with the caller's timeout.
     */
    public void get(String url, int timeout, final IResponseHandler responseHandler) {
        httpClient.get(url, timeout, null, responseHandler);
    }

    public void get(String url, RequestParams params, final IResponseHandler responseHandler) {
        httpClient.get(url, DEFAULT_TIME_OUT, params, responseHandler);
    }

    public void post(String url, RequestParams params, final IResponseHandler responseHandler){
        httpClient.post(url, DEFAULT_TIME_OUT, params, responseHandler);
    }
}
