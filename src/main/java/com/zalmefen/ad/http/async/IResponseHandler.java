/*
 * Callbacks for one asynchronous HTTP call: start, progress, success with status, headers and
 * body, or failure, timeout or cancellation, plus a finished signal.
 */
package com.zalmefen.ad.http.async;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of one AsyncHttpRequest, all on the main thread.
 */
public interface IResponseHandler {
    void onStart();

    void onFinished();

    void onTimeout();

    void onCancelled();

    void onProgress(int progress, int total);

    void onSuccess(int statusCode, Map<String, List<String>> headers, String response);

    void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable);
}
