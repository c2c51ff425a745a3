/*
 * Runs one HTTP request as an AsyncTask and turns the outcome into handler callbacks. The
 * constructor picks the concrete request for POST or GET. doInBackground applies params, user
 * agent and headers, then reads the status, headers and body into an AsyncHttpResponse and closes
 * the request. onPostExecute chooses onTimeout, onFailure or onSuccess from that response and then
 * calls onFinished. onPreExecute calls onStart, and onCancelled calls onCancelled followed by
 * onFinished.
 */
package com.zalmefen.ad.http.async;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

public class AsyncHttpRequest extends AsyncTask<Void, Integer, AsyncHttpResponse> {

    private HttpRequest req;

    private HttpMethod method;
    private String url;
    private RequestParams params;
    private String userAgent;
    private Map<String, List<Object>> headers;
    private IResponseHandler handler;

    public AsyncHttpRequest(HttpMethod method, String url, RequestParams params, String userAgent,
                            Map<String, List<Object>> headers, IResponseHandler handler) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.userAgent = userAgent;
        this.headers = headers;
        this.handler = handler;
        // req is assigned only for POST and GET, so those are the only methods this class can
        // send.
        if (method == HttpMethod.POST) {
            this.req = new HttpPostRequest(url);
        } else if (method == HttpMethod.GET) {
            this.req = new HttpGetRequest(url);
        }

    }

    private void performRequest(HttpRequest req, AsyncHttpResponse resp) throws MalformedURLException, IOException,
            SocketTimeoutException {
        req.setParameters(this.params);
        req.setUserAgent(this.userAgent);
        req.setHeaders(this.headers);

        int code = req.getResponseCode();
        resp.setStatusCode(code);
        resp.setHeaders(req.getConnection().getHeaderFields());
        // Any status of 300 or more is stored as a Throwable whose message is the code. For
        // example, 404 gives a Throwable with message "404", which sends the result to onFailure.
        // The body is still read and passed along.
        if (code >= HttpURLConnection.HTTP_MULT_CHOICE)
            resp.setThrowable(new Throwable(code + ""));
        String response = req.getResponseBody();
        resp.setResponse(response);

    }

    /**
     * Sets only the connect timeout on the underlying request, so call it before execute.
     */
    public void setTimeout(int millisecond) {
        req.setConnectTimeout(millisecond);
    }

    @Override
    protected AsyncHttpResponse doInBackground(Void... voids) {
        AsyncHttpResponse resp = new AsyncHttpResponse();
        // Each IOException kind is stored on the response rather than thrown. If one occurs before
        // setStatusCode runs, no status is recorded, and onPostExecute then passes -1.
        try {
            performRequest(req, resp);
        } catch (MalformedURLException e) {
            resp.setThrowable(e);
        } catch (java.net.SocketTimeoutException e) {
            resp.setThrowable(e);
        } catch (java.net.ConnectException e) {
            resp.setThrowable(e);
        } catch (IOException e) {
            resp.setThrowable(e);
        } finally {
            // Runs on success and on failure alike, so the request is closed before the response
            // is returned.
            req.close();
        }
        return resp;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (handler != null) {
            handler.onCancelled();
            handler.onFinished();
        }
    }

    @Override
    protected void onPostExecute(AsyncHttpResponse result) {
        super.onPostExecute(result);

        if (handler != null) {
            if (result.getThrowable() != null) {
                // A ConnectException, such as a refused connection, is reported through onTimeout
                // just like a SocketTimeoutException, not through onFailure.
                if (result.getThrowable() instanceof SocketTimeoutException
                        || result.getThrowable() instanceof ConnectException) {
                    handler.onTimeout();
                } else {
                    if (result != null) {
                        if (result.getStatusCode() != null) {
                            handler.onFailure(result.getStatusCode(), result.getHeaders(), result.getResponse(),
                                    result.getThrowable());
                        } else {
                            // -1 stands for no status code, e.g. after a MalformedURLException
                            // raised before any response.
                            handler.onFailure(-1, result.getHeaders(), result.getResponse(), result.getThrowable());
                        }
                    }
                }
            } else {
                handler.onSuccess(result.getStatusCode(), result.getHeaders(), result.getResponse());
            }
            // onFinished follows whichever of onTimeout, onFailure or onSuccess ran.
            handler.onFinished();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (handler != null) {
            handler.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (handler != null) {
        }
    }
}
