/*
 * This test posts a phone form through HttpRequestAsyncTask to a local HTTPS server and checks
 * what the completion listener receives. It also checks the outcome for a number the server turns
 * down. The test builds a key pair with keytool and serves TLS with it. It points the JVM's
 * default trust store at the same PKCS12 file, then clears those properties afterwards. A custom
 * runner lets the client's classes load without Robolectric's instrumentation.
 */
package cn.belrafen.cinema.https;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The task posts over HTTPS to auth.api.example:8080, which the test's hosts file maps to
 * 127.0.0.1; a stand-in for the verification server answers there, with a certificate made for
 * the test and trusted by it. The HTTP client comes whole from its own jar (android-all holds an
 * older SSLSocketFactory of the same name), as a device's legacy HTTP library would give it.
 */
@RunWith(HttpRequestAsyncTaskTest.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpRequestAsyncTaskTest {
    /**
     * Telling the sandbox not to acquire org.apache.http means those classes are loaded from the
     * test classpath as they are, and are not taken over by the Android jar.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sends one form field, "phone", and gathers every value passed to the listener.
     */
    private static List<String> post(String phone) throws Exception {
        List<String> results = new ArrayList<>();
        ArrayList<BasicNameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("phone", phone));
        HttpRequestAsyncTask task = new HttpRequestAsyncTask(form);
        task.setOnCompleteListener(results::add);
        task.execute();
        // The listener runs on the main looper, so the loop idles it every 10 ms, up to 500 times
        // (about 5 seconds). If it times out, the list stays empty and the caller's assertEquals
        // fails with a readable message.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void postsTheFormOverHttpsAndHandsTheBodyToTheListener() throws Exception {
        File keys = new File(folder.getRoot(), "auth.p12");
        // The key pair is valid for one day and self-signed. Its subject alternative name matches
        // the host the task connects to, so the hostname check passes.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "auth", "-keyalg", "RSA", "-dname", "CN=auth.api.example", "-ext", "SAN=dns:auth.api.example",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // Reading keytool's merged output before waiting keeps the process from stalling on a full
        // pipe. An exit code other than 0 fails the test before the key store is read.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only the server's key is needed here; the null trust managers and random source fall
        // back to the defaults.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // The client trusts the self-signed certificate because the same file serves as the
        // JVM-wide trust store. The finally block clears these settings so later tests are not
        // affected.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // The port is fixed because the task's address includes it. If 8080 is already taken,
        // create throws and the test fails.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/AuthServers/AuthenticationServers/obtainVerification", exchange -> {
            // Decoding the body undoes the form encoding, so the check compares against the plain
            // pair "phone=+86 100".
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            byte[] body = ("code sent to " + form).getBytes(StandardCharsets.UTF_8);
            boolean known = form.equals("phone=+86 100");
            // The expected phone gets a 200 with a body. Any other phone gets a 403 sent with
            // length -1, which means no body.
            exchange.sendResponseHeaders(known ? 200 : 403, known ? body.length : -1);
            exchange.getResponseBody().write(known ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(List.of("code sent to phone=+86 100"), post("+86 100"));
            // A non-200 answer gives the listener exactly one call, with null.
            assertEquals(Collections.singletonList(null), post("unknown"));
        } finally {
            // stop(0) closes the server at once without waiting for exchanges to finish.
            server.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }
}
