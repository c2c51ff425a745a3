/*
 * Stand-in for the ad gateway's client SDK (not served by any registry). It does what the ad SDK
 * asks of it: an HTTP form POST of the request's parameters, with the app key, the format, a
 * timestamp and an HMAC-SHA256 signature made with the app secret, to the gateway URL, under the
 * two timeouts; the answer's body comes back raw in the response.
 */
package com.taobao.api;

import com.taobao.api.request.YunosTvAdvertSiteUnifiedGetRequest;
import com.taobao.api.response.YunosTvAdvertSiteUnifiedGetResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DefaultTaobaoClient {

    private final String serverUrl;
    private final String appKey;
    private final String appSecret;
    private final String format;
    private final int connectTimeout;
    private final int readTimeout;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret, String format,
                               int connectTimeout, int readTimeout) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.format = format;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * The ad SDK passes false: it parses the raw body itself, which is all this client returns.
     */
    public void setNeedEnableParser(boolean needEnableParser) {
    }

    /**
     * The ad SDK passes false: certificates are checked as the platform does by default.
     */
    public void setIgnoreSSLCheck(boolean ignoreSSLCheck) {
    }

    /**
     * @throws IOException when the gateway can't be reached or answers with an HTTP error
     */
    public YunosTvAdvertSiteUnifiedGetResponse execute(YunosTvAdvertSiteUnifiedGetRequest request) throws IOException {
        // This stub reports failures as IOException, where the library's client throws its own
        // ApiException.
        Map<String, String> params = new TreeMap<String, String>(request.getTextParams());
        params.put("method", request.getApiMethodName());
        params.put("app_key", appKey);
        params.put("format", format);
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("sign", sign(params));

        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + code + " from " + serverUrl);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new YunosTvAdvertSiteUnifiedGetResponse(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Hex HMAC-SHA256, keyed with the app secret, of the sorted names and values run together.
     */
    private String sign(Map<String, String> sortedParams) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            text.append(entry.getKey()).append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException("cannot sign the request", e);
        }
    }
}
