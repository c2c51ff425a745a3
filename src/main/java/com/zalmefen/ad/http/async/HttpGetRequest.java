package com.zalmefen.ad.http.async;

import android.text.TextUtils;

import com.zalmefen.ad.util.LogUtils;

import java.io.IOException;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }

    @Override
    public void execute() throws IOException {
        // Appends '?' only when the URL has none, then any encoded parameters, after '&' when the
        // URL already has a query. An empty URL is left as is and still opened.
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf('?') == -1) {
                url += "?";
            }
            if (parameters != null && !parameters.isEmpty()) {
                if (!url.endsWith("?") && !url.endsWith("&")) url += "&";
                url += parameters.toURLEncodedString();
            }
        }
        LogUtils.e("HttpGetRequest", url);
        openConnection();
    }

}
