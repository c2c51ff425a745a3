/*
 * Checks that CommonHttpClient's get and post reach a local AdServiceStandIn server, turn its JSON
 * answers into the requested class, and send both unparsable bodies and HTTP errors to onFailure.
 * It also checks that ReportManager requests only the SDK's own show monitors, with their
 * timestamp filled in. setUp starts a fresh server and sets the Global context, and tearDown
 * undoes both, so no answers or hits carry over between tests. Results arrive through Parsed
 * listeners, whose done flag the test thread polls with await before it asserts.
 */
package com.zalmefen.ad.http;

import static com.zalmefen.ad.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.Monitor;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.ReportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class CommonHttpClientTest {

    /**
     * Started anew for each test, so its hits() and posts() hold only that test's requests.
     */
    private AdServiceStandIn server;

    /**
     * Keeps what a ParseDataListener was called with.
     */
    private static class Parsed<T> extends ParseDataListener<T> {
        /**
         * Volatile, and written last in both callbacks, so once await on the test thread sees it
         * true, the fields written before it are visible too.
         */
        volatile boolean done;
        T result;
        int status;
        String body;

        @Override
        public void onParseDataSuccess(T data) {
            result = data;
            done = true;
        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {
            // On a failure result stays null, which the parse-failure test checks.
            status = statusCode;
            body = responseString;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AdServiceStandIn.start();
        Global.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        Global.setContext(null);
    }

    @Test
    public void getAndPostParseTheAnswer() throws Exception {
        server.answerGet("/dot", "{\"VID\":\"v 1\",\"ITEM\":[{\"KFTS\":[10,40],\"CSCENE\":[\"sea\"],\"type\":1}]}");
        RequestParams params = new RequestParams();
        params.put("vid", "v 1");
        // The empty braces make an anonymous subclass, whose superclass keeps SceneDot as its type
        // argument at run time.
        Parsed<SceneDot> dot = new Parsed<SceneDot>() {
        };
        CommonHttpClient.getInstance().get(server.url("/dot"), params, SceneDot.class, dot);
        await(() -> dot.done);
        assertEquals("v 1", dot.result.VID);
        assertEquals(40, dot.result.ITEM.get(0).KFTS[1]);
        // The params go into the query string form-encoded: the space in "v 1" comes out as "+",
        // giving /dot?vid=v+1.
        assertTrue(server.hits().contains("/dot?vid=v+1"));
        Parsed<SceneDot> custom = new Parsed<SceneDot>() {
        };
        // When the URL already has a query, the params are joined with & instead of a second ?, as
        // the expected /dot?custom=1&vid=v+1 shows.
        CommonHttpClient.getInstance().get(server.url("/dot?custom=1"), params, SceneDot.class, custom);
        await(() -> custom.done);
        assertTrue(server.hits().contains("/dot?custom=1&vid=v+1"));

        server.setAd("*", "{\"P\":11,\"REQID\":\"r-1\"}");
        Parsed<AdInfo> ad = new Parsed<AdInfo>() {
        };
        // For post the same params travel as form fields, which the server records, so posts()
        // gives vid back decoded as "v 1".
        CommonHttpClient.getInstance().post(server.url("/ad"), params, AdInfo.class, ad);
        await(() -> ad.done);
        assertEquals("r-1", ad.result.REQID);
        assertEquals("v 1", server.posts().get(0).get("vid"));
    }

    @Test
    public void parseAndHttpFailuresReachOnFailure() throws Exception {
        server.answerGet("/bad", "not json");
        Parsed<SceneDot> bad = new Parsed<SceneDot>() {
        };
        CommonHttpClient.getInstance().get(server.url("/bad"), null, SceneDot.class, bad);
        await(() -> bad.done);
        // A body that isn't JSON still reaches onFailure, with status -1 rather than an HTTP code.
        assertEquals(-1, bad.status);
        assertNull(bad.result);

        // With no ad answer set, the POST to /none gets the server's 404, and that status is
        // passed on to onFailure unchanged.
        server.setAd("*", null);
        Parsed<AdInfo> missing = new Parsed<AdInfo>() {
        };
        CommonHttpClient.getInstance().post(server.url("/none"), null, AdInfo.class, missing);
        await(() -> missing.done);
        assertEquals(404, missing.status);
    }

    /**
     * U is the URL to request and SDK tells whose monitor it is; the test below expects 0 to be
     * sent and 1 to be skipped.
     */
    private static Monitor monitor(String url, int sdk) {
        Monitor monitor = new Monitor();
        monitor.U = url;
        monitor.SDK = sdk;
        return monitor;
    }

    @Test
    public void showReportsSendOnlyTheSdksOwnMonitors() throws Exception {
        // ##TS## is the macro the report replaces with the current time.
        Monitor own = monitor(server.url("/show?ts=##TS##"), 0);
        ReportManager.reportShowMonitor(Arrays.asList(own, monitor(server.url("/third"), 1)));
        await(() -> server.hits().stream().anyMatch(hit -> hit.startsWith("/show")));

        // The macro is replaced by digits only.
        assertTrue(server.hits().get(0).matches("/show\\?ts=\\d+"));
        // The Monitor's own U is rewritten in place, not just the URL that is requested.
        assertFalse(own.U.contains("##TS##"));
        // Waits so that a request for the SDK 1 monitor, if one were made, would have arrived
        // before the check.
        Thread.sleep(200);
        assertFalse(server.hits().contains("/third"));
    }
}
