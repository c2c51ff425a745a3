/*
 * Base class for one HTTP call. Setters collect the parameters, user agent, headers and connect
 * timeout. A subclass's execute opens the connection through openConnection and sends the request.
 * getResponseCode and getResponseBody read the result, and close disconnects. The setters take
 * effect only when called before openConnection, because that is where their values are copied
 * onto the connection. The connection is kept after the first send, so one instance serves one
 * exchange.
 */
package com.zalmefen.ad.http.async;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. The request is sent by execute(), or by the first
 * getResponseCode() when execute() was not called.
 */
public abstract class HttpRequest {

    /**
     * Ten seconds in milliseconds. It is the connect timeout unless changed, and it is always the
     * read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    protected String url;
    protected RequestParams parameters;
    protected String userAgent;
    protected Map<String, List<Object>> headers;
    protected int connectTimeout = DEFAULT_TIMEOUT;
    protected HttpURLConnection connection;

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Builds the URL or body from the parameters and sends the request.
     */
    public abstract void execute() throws IOException;

    /**
     * Opens the connection to url with the user agent, headers and timeouts set.
     */
    protected HttpURLConnection openConnection() throws IOException {
        // A malformed url surfaces here as MalformedURLException, an IOException, to the caller of
        // execute.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        // The read timeout is fixed at DEFAULT_TIMEOUT; setConnectTimeout does not change it.
        connection.setReadTimeout(DEFAULT_TIMEOUT);
        // HttpURLConnection follows redirects only within the same protocol, so an http-to-https
        // redirect comes back as a 3xx code.
        connection.setInstanceFollowRedirects(true);
        // A null or empty agent leaves the platform's default User-Agent in place.
        if (userAgent != null && userAgent.length() > 0) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (headers != null) {
            for (Map.Entry<String, List<Object>> header : headers.entrySet()) {
                for (Object value : header.getValue()) {
                    // addRequestProperty adds each value instead of replacing the earlier one, and
                    // String.valueOf turns a null value into the text "null".
                    connection.addRequestProperty(header.getKey(), String.valueOf(value));
                }
            }
        }
        return connection;
    }

    public void setParameters(RequestParams parameters) {
        this.parameters = parameters;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setHeaders(Map<String, List<Object>> headers) {
        this.headers = headers;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public int getResponseCode() throws IOException {
        // Lazy send: when there is no connection yet, execute opens it and sends the request, so
        // callers may skip calling execute themselves.
        if (connection == null) {
            execute();
        }
        // Blocks until the status line arrives, and returns -1 when no valid HTTP status can be
        // read.
        return connection.getResponseCode();
    }

    /**
     * The body as UTF-8 text; for an error status, the error body ("" when there is none).
     */
    public String getResponseBody() throws IOException {
        int code = getResponseCode();
        // Codes of 400 and above carry their body on the error stream, where getInputStream would
        // throw. For example, 404 reads getErrorStream and 200 reads getInputStream.
        InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream()
                : connection.getInputStream();
        // getErrorStream is null when the server sent no error body.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4 KB pieces until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes the whole body as UTF-8, whatever charset the Content-Type names.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally frees the stream even if a read fails; the connection itself
            // stays open until close().
            in.close();
        }
    }

    public void close() {
        if (connection != null) {
            // disconnect may close the socket instead of returning it to the keep-alive pool.
            connection.disconnect();
        }
    }
}
