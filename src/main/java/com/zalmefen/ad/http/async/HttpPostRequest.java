/*
 * POST form of HttpRequest: it opens the connection, then writes the URL-encoded parameters as the
 * request body.
 */
package com.zalmefen.ad.http.async;

import com.zalmefen.ad.util.LogUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends the parameters as a form body.
 */
public class HttpPostRequest extends HttpRequest {

    public HttpPostRequest(String url) {
        super(url);
    }

    @Override
    public void execute() throws IOException {
        // Logs the URL at error level, which LogUtils prints even at the release level.
        LogUtils.e("HttpPostRequest", url);
        openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput must come before getOutputStream; otherwise HttpURLConnection refuses to
        // hand out a body stream.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // With no parameters, an empty body is written.
        String body = parameters != null ? parameters.toURLEncodedString() : "";
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            // Closing the stream in finally ends the body. The response is read later through
            // getResponseCode.
            out.close();
        }
    }
}
