package cn.belrafen.cinema.https;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task posts to auth.api.example:8080, which the test's hosts file maps to 127.0.0.1; a
 * stand-in for the verification server answers there.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestAsyncTaskTest {

    private static List<String> post(String phone) throws Exception {
        List<String> results = new ArrayList<>();
        ArrayList<BasicNameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("phone", phone));
        HttpRequestAsyncTask task = new HttpRequestAsyncTask(form);
        task.setOnCompleteListener(results::add);
        task.execute();
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void postsTheFormAndHandsTheBodyToTheListener() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/AuthServers/AuthenticationServers/obtainVerification", exchange -> {
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            byte[] body = ("code sent to " + form).getBytes(StandardCharsets.UTF_8);
            boolean known = form.equals("phone=+86 100");
            exchange.sendResponseHeaders(known ? 200 : 403, known ? body.length : -1);
            exchange.getResponseBody().write(known ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(List.of("code sent to phone=+86 100"), post("+86 100"));
            assertEquals(Collections.singletonList(null), post("unknown"));
        } finally {
            server.stop(0);
        }
    }
}
