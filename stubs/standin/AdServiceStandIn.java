/*
 * Stand-in for the ad service, which is not rebuilt here: a plain HTTP server on 127.0.0.1 for the
 * README's example and the tests. It answers the ad gateway's POST with the ad JSON it was given
 * for the request's ad type ("p" of youku_query), a GET on a path it was given an answer for (the
 * scene dots, the direct ad URL) with that JSON, and image URLs (.png, .jpg) with a placeholder
 * picture. It records every GET, monitor and mlog URLs among them, so a run can show which were
 * sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AdServiceStandIn implements HttpHandler {

    /**
     * Path of the ad gateway; any POST is taken as a gateway call.
     */
    public static final String GATEWAY_PATH = "/router/rest";

    private final HttpServer server;
    private final Map<String, String> ads = new HashMap<String, String>();
    private final Map<String, String> answers = new HashMap<String, String>();
    private final List<String> hits = new ArrayList<String>();
    private final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
    private final byte[] image;

    private AdServiceStandIn() throws IOException {
        image = read(AdServiceStandIn.class.getResourceAsStream("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static AdServiceStandIn start() throws IOException {
        return new AdServiceStandIn();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The body answered to gateway calls for ad type p ("*" for any type without its own).
     */
    public synchronized void setAd(String p, String json) {
        ads.put(p, json);
    }

    /**
     * The body answered to a GET on path, whatever its query.
     */
    public synchronized void answerGet(String path, String json) {
        answers.put(path, json);
    }

    /**
     * Path and query of every GET so far, in order.
     */
    public synchronized List<String> hits() {
        return new ArrayList<String>(hits);
    }

    /**
     * The form parameters of every gateway call so far, in order.
     */
    public synchronized List<Map<String, String>> posts() {
        return new ArrayList<Map<String, String>>(posts);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] body = new byte[0];
        synchronized (this) {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(new String(read(exchange.getRequestBody()), "UTF-8"));
                posts.add(form);
                String ad = ads.get(adType(form.get("youku_query")));
                if (ad == null) {
                    ad = ads.get("*");
                }
                if (ad == null) {
                    code = 404;
                } else {
                    body = ad.getBytes("UTF-8");
                }
            } else {
                hits.add(query == null ? path : path + "?" + query);
                if (answers.containsKey(path)) {
                    body = answers.get(path).getBytes("UTF-8");
                } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                    type = "image/png";
                    body = image;
                } else {
                    type = "text/plain";
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String adType(String youkuQuery) {
        try {
            return new JSONObject(youkuQuery).optString("p");
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
