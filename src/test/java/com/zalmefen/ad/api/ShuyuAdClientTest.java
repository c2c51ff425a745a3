/*
 * Checks ShuyuAdClient against a server from AdServiceStandIn: how init picks the environment and
 * hosts, how the handler and listener request paths post to the gateway and map its answers to
 * callbacks, what is stored for offline use, and how ad events request monitor URLs. Each test
 * inits AdSdkManager with a new offline directory and the server's gateway path, then waits on a
 * Result that records whichever callback came. tearDown releases the client, stops the server and
 * puts back the system properties and static Global fields that the tests change.
 */
package com.zalmefen.ad.api;

import static com.zalmefen.ad.AdTestSupport.await;
import static com.zalmefen.ad.AdTestSupport.unified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.pojo.AdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShuyuAdClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private AdServiceStandIn server;
    private File dir;

    /**
     * What a handler-path or listener-path request called back with.
     */
    private static class Result implements XAdResolver.AdResolveHandler, IAdRequestListener {
        volatile boolean done;
        AdWrapper wrapper;
        AdInfo adInfo;
        int code;
        String msg;
        String notMatch;
        /**
         * Only onSuccess and the pause listener add to order, so the order of those two can be
         * checked.
         */
        final List<String> order = new ArrayList<String>();

        public void onSuccess(AdWrapper adWrapper) {
            wrapper = adWrapper;
            order.add("success");
            done = true;
        }

        public void onFail(int statusCode, String responseString) {
            code = statusCode;
            msg = responseString;
            done = true;
        }

        public void onAdNotMatch(String xml) {
            notMatch = xml;
            done = true;
        }

        public void onAdRequestSuccessed(AdInfo info) {
            adInfo = info;
            done = true;
        }

        public void onAdRequestFailed(int errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AdServiceStandIn.start();
        // The offline directory does not exist yet; the first test checks that init creates it.
        dir = new File(folder.getRoot(), "offline");
        AdSdkManager.getInstance().init(context, "pid-1", "key-1", "secret-1", dir.getPath(),
                server.url(AdServiceStandIn.GATEWAY_PATH));
    }

    @After
    public void tearDown() {
        ShuyuAdClient.getInstance().release();
        server.stop();
        ShadowSystemProperties.reset();
        // Global fields are static, so the values changed by init and by the tests are set back to
        // their defaults here.
        Global.pid = "YOUR_PID";
        Global.env = Global.ENV_SHUYU_OFFICIAL;
        Global.SCENEDOT_HOST = Global.SCENEDOT_OFFICIAL_HOST;
        Global.MLOG_HOST = Global.MLOG_OFFICIAL_HOST;
    }

    private static Map<String, String> params(String p) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", p);
        params.put("site", "1");
        return params;
    }

    /**
     * Builds a model with P as a string, e.g. ad("18", "dev-1") gives
     * {"P":"18","VAL":[{"IE":"dev-1"}]}; more ids are joined with commas and no ids give an empty
     * VAL.
     */
    private static String ad(String p, String... ids) {
        StringBuilder val = new StringBuilder();
        for (String id : ids) {
            val.append(val.length() > 0 ? "," : "").append("{\"IE\":\"").append(id).append("\"}");
        }
        return "{\"P\":\"" + p + "\",\"VAL\":[" + val + "]}";
    }

    private Result request(String p) throws Exception {
        final Result result = new Result();
        // The device id is "de-" plus the type, and the cast picks the handler overload of getAd.
        ShuyuAdClient.getInstance().getAd("de-" + p, params(p), (XAdResolver.AdResolveHandler) result);
        await(() -> result.done);
        return result;
    }

    private Result requestByListener(String p) throws Exception {
        final Result result = new Result();
        // The cast picks the listener overload, which answers with an AdInfo or an error code.
        ShuyuAdClient.getInstance().getAd("de-" + p, params(p), (IAdRequestListener) result);
        await(() -> result.done);
        return result;
    }

    private void awaitHit(String prefix) throws Exception {
        await(() -> server.hits().stream().anyMatch(hit -> hit.startsWith(prefix)));
    }

    @Test
    public void initKeepsPidDirectoryAndEnvironment() {
        assertEquals("pid-1", Global.pid);
        assertEquals(context, Global.getContext());
        assertTrue(dir.isDirectory());
        assertEquals(Global.ENV_SHUYU_OFFICIAL, Global.env);

        // With this property set to "sandbox", the next init picks the test environment and the
        // sandbox dot host; init here is given null as its last argument.
        ShadowSystemProperties.override("debug.advert.env", "sandbox");
        ShuyuAdClient.getInstance().init(context, "key-1", "secret-1", null);
        assertEquals(Global.ENV_SHUYU_TEST, Global.env);
        assertEquals("http://val.atm06.sandbox.example/dot", Global.SCENEDOT_HOST);

        // Overrides stay set, so each later init sees all earlier ones; the environment follows
        // the property set last, first the ATM test one and then the YES test one.
        ShadowSystemProperties.override("debug.shuyu.youku.url", "1");
        ShuyuAdClient.getInstance().init(context, "key-1", "secret-1", null);
        assertEquals(Global.ENV_YOUKU_TEST_ATM, Global.env);

        ShadowSystemProperties.override("debug.iyes.youku.url", "1");
        ShuyuAdClient.getInstance().init(context, "key-1", "secret-1", null);
        assertEquals(Global.ENV_YOUKU_TEST_YES, Global.env);
    }

    @Test
    public void initConvertsHostsThroughUrlConverter() {
        // The converter swaps the default host for the server's address, so the dot host built at
        // init becomes the server's /dot path.
        ShuyuAdClient.getInstance().setUrlConverter(url -> url.replace("http://val.atm.youku.com", server.url("")));
        ShuyuAdClient.getInstance().init(context, "key-1", "secret-1", null);
        assertEquals(server.url("/dot"), Global.SCENEDOT_HOST);
        // a converted host still on the default domain is moved to the other one
        assertEquals("http://count.atm.cp31.ott.braletor.net/mlog", Global.MLOG_HOST);
    }

    @Test
    public void handlerPathPostsToGatewayAndStoresOfflineAd() throws Exception {
        server.setAd("18", unified(true, "YOUKU", ad("18", "dev-1"), ""));
        Result result = request("18");

        // The wrapper reports type 18 and holds the item dev-1.
        assertEquals(18, result.wrapper.getAdType());
        assertTrue(result.wrapper.containsId("dev-1"));
        Map<String, String> post = server.posts().get(0);
        // The gateway post carries the method name, the app key, the device id as de_query and the
        // request params as JSON in youku_query.
        assertEquals("yunos.tv.advert.site.unified.get", post.get("method"));
        assertEquals("key-1", post.get("app_key"));
        assertEquals("de-18", post.get("de_query"));
        assertEquals("18", new JSONObject(post.get("youku_query")).getString("p"));
        // A type 18 answer is also written to device_start.json in the offline directory.
        assertTrue(new File(dir, "device_start.json").isFile());
    }

    @Test
    public void preRollRequestSendsStepOneAndStepTwoReports() throws Exception {
        // The log host is pointed at the server, and a type 7 request is expected to send two
        // reports, one with sp=1 and one with sp=2.
        Global.MLOG_HOST = server.url("/mlog");
        server.setAd("7", unified(true, "YOUKU", ad("7", "pre-1"), ""));
        request("7");

        await(() -> server.hits().stream().filter(hit -> hit.startsWith("/mlog?")).count() == 2);
        assertTrue(server.hits().stream().anyMatch(hit -> hit.startsWith("/mlog?") && hit.contains("sp=1")));
        assertTrue(server.hits().stream().anyMatch(hit -> hit.startsWith("/mlog?") && hit.contains("sp=2")));
    }

    @Test
    public void pauseAdCallsHandlerThenPauseListenerAndIsExposed() throws Exception {
        final Result result = new Result();
        // The pause listener records "pause"; waiting for two entries lets the test check that the
        // handler's success comes first and that the pause ad's show monitor is then requested.
        ShuyuAdClient.getInstance().setOnPauseAdGetListener(() -> result.order.add("pause"));
        server.setAd("10", unified(true, "YOUKU",
                "{\"P\":\"10\",\"VAL\":[{\"IE\":\"p-1\",\"SUS\":[{\"U\":\"" + server.url("/pause-sus") + "\"}]}]}", ""));
        ShuyuAdClient.getInstance().getAd("de-10", params("10"), (XAdResolver.AdResolveHandler) result);
        await(() -> result.order.size() == 2);

        assertEquals(Arrays.asList("success", "pause"), result.order);
        awaitHit("/pause-sus");
    }

    @Test
    public void handlerPathReportsErrorsAndForeignAds() throws Exception {
        // An error_response answer fails with code 1, and the message is the raw body with the
        // gateway's error code in it.
        server.setAd("18", "{\"error_response\":{\"code\":27,\"msg\":\"Invalid\",\"sub_code\":\"isv.bad\",\"sub_msg\":\"bad\"}}");
        Result result = request("18");
        assertEquals(1, result.code);
        assertEquals("27", new JSONObject(result.msg).getJSONObject("error_response").getString("code"));

        // An answer whose from differs from the one the client accepts goes to onAdNotMatch with
        // the whole body.
        String foreign = unified(true, "OTHER", ad("18", "x"), "");
        server.setAd("18", foreign);
        assertEquals(foreign, request("18").notMatch);

        // success false fails with code 2, and the message contains msg_code.
        server.setAd("18", unified(false, "YOUKU", "", "UUID_EMPTY"));
        result = request("18");
        assertEquals(2, result.code);
        assertTrue(result.msg.contains("UUID_EMPTY"));

        // a model whose P is not a number is delivered as no ad
        server.setAd("18", unified(true, "YOUKU", ad("x"), ""));
        result = request("18");
        assertTrue(result.done);
        assertNull(result.wrapper);

        // With no answer set for type 18, the failure code is 3.
        server.setAd("18", null);
        assertEquals(3, request("18").code);
    }

    @Test
    public void listenerPathReturnsAdInfo() throws Exception {
        // On the listener path the model is parsed into an AdInfo: P 11 as a number, and the first
        // item's IE and AL.
        server.setAd("11", unified(true, "YOUKU", "{\"P\":11,\"ATS\":[\"5\"],\"VAL\":[{\"IE\":\"c-1\",\"AL\":15}]}", ""));
        AdInfo adInfo = requestByListener("11").adInfo;

        assertEquals(11, adInfo.P);
        assertEquals("c-1", adInfo.VAL.get(0).IE);
        assertEquals(15, adInfo.VAL.get(0).AL);
        assertEquals("11", new JSONObject(server.posts().get(0).get("youku_query")).getString("p"));
    }

    @Test
    public void listenerPathFailureCodes() throws Exception {
        // Listener failures use their own codes: an error_response gives 201 with the error text
        // in the message, and msg_code values UUID_EMPTY, SITE_NOT_EXISTS and YOUKU_RSP_EMPTY give
        // 205, 203 and 204.
        server.setAd("11", "{\"error_response\":{\"code\":15,\"msg\":\"Remote service error\"}}");
        Result result = requestByListener("11");
        assertEquals(201, result.code);
        assertTrue(result.msg.contains("Remote service error"));

        server.setAd("11", unified(false, "YOUKU", "{}", "UUID_EMPTY"));
        assertEquals(205, requestByListener("11").code);
        server.setAd("11", unified(false, "YOUKU", "{}", "SITE_NOT_EXISTS"));
        assertEquals(203, requestByListener("11").code);
        server.setAd("11", unified(false, "YOUKU", "{}", "YOUKU_RSP_EMPTY"));
        assertEquals(204, requestByListener("11").code);

        // A body that is not JSON also gives 201.
        server.setAd("11", "not json");
        assertEquals(201, requestByListener("11").code);
    }

    @Test
    public void proxyRoutesByEnvironment() throws Exception {
        // Each route answers with its own IE: the gateway post gives gw-1, a GET on AD_HOST gives
        // direct-1, and a GET on AD_TEST_HOST gives test-1.
        server.setAd("11", unified(true, "YOUKU", "{\"P\":11,\"VAL\":[{\"IE\":\"gw-1\"}]}", ""));
        server.answerGet("/m", "{\"P\":11,\"VAL\":[{\"IE\":\"direct-1\"}]}");
        server.answerGet("/adv", "{\"P\":11,\"VAL\":[{\"IE\":\"test-1\"}]}");
        String officialHost = Global.AD_HOST;
        String testHost = Global.AD_TEST_HOST;
        Global.AD_HOST = server.url("/m");
        Global.AD_TEST_HOST = server.url("/adv");
        try {
            Map<String, String> params = params("11");
            // The space in ti is expected to reach the gateway's youku_query as "a+b".
            params.put("ti", "a b");
            Result result = new Result();
            new RequestCenterProxy().getAdByType("de-11", params, result);
            await(() -> result.done);
            assertEquals("gw-1", result.adInfo.VAL.get(0).IE);
            assertEquals("a+b", new JSONObject(server.posts().get(0).get("youku_query")).getString("ti"));

            // In the ATM test environment the two-argument overload reads AD_HOST directly instead
            // of posting.
            Global.env = Global.ENV_YOUKU_TEST_ATM;
            Result direct = new Result();
            new RequestCenterProxy().getAdByType(params("11"), direct);
            await(() -> direct.done);
            assertEquals("direct-1", direct.adInfo.VAL.get(0).IE);

            Global.env = Global.ENV_YOUKU_TEST_YES;
            Result test = new Result();
            new RequestCenterProxy().getAdByType(params("11"), test);
            await(() -> test.done);
            assertEquals("test-1", test.adInfo.VAL.get(0).IE);
            // Only the first request posted to the gateway; the direct one arrived as a GET
            // carrying p=11.
            assertTrue(server.hits().stream().anyMatch(hit -> hit.startsWith("/m?") && hit.contains("p=11")));
            assertEquals(1, server.posts().size());
        } finally {
            // The hosts are put back even when an assertion fails.
            Global.AD_HOST = officialHost;
            Global.AD_TEST_HOST = testHost;
        }
    }

    @Test
    public void offlineLookupsFindStoredAdAfterRestart() throws Exception {
        server.setAd("21", unified(true, "YOUKU",
                "{\"P\":\"21\",\"VAL\":[{\"IE\":\"rec-1\",\"SUS\":[{\"U\":\"" + server.url("/rec-sus") + "\"}]},{\"IE\":\"rec-2\"}]}", ""));
        request("21");
        // Releasing and setting up again over the same directory stands for a restart, so the
        // lookups below can only be answered from the files.
        ShuyuAdClient.getInstance().release();
        AdSdkManager.getInstance().init(context, "pid-1", "key-1", "secret-1", dir.getPath(), server.url(AdServiceStandIn.GATEWAY_PATH));
        ShuyuAdClient client = ShuyuAdClient.getInstance();

        // An offline ad is found only when both the id and the type match what was stored.
        assertTrue(client.checkOfflineAdAvailable("rec-1", 21));
        assertFalse(client.checkOfflineAdAvailable("other", 21));
        assertFalse(client.checkOfflineAdAvailable("rec-1", 18));
        assertEquals(Arrays.asList("rec-1", "rec-2"), client.getAllOfflineResourceID(21));
        // A type with nothing stored gives null, not an empty list.
        assertNull(client.getAllOfflineResourceID(11));
        String stored = new String(Files.readAllBytes(new File(dir, "recommend.json").toPath()), "UTF-8");
        // recommend.json holds the type 21 ads with an empty exposed list.
        assertEquals(0, new JSONObject(stored).getJSONArray("exposed").length());

        // the begin event of an offline ad reads its monitors from the disk
        client.getNotifier().onAdEvent(0, "rec-1", 21);
        awaitHit("/rec-sus");
    }

    @Test
    public void adEventsRequestTheAdsMonitorUrlsOnce() throws Exception {
        // The item has a show monitor with a ##TS## placeholder, a second show monitor marked SDK
        // 1, and one SUE and one CUM monitor.
        server.setAd("11", unified(true, "YOUKU", "{\"P\":\"11\",\"VAL\":[{\"IE\":\"c-1\","
                + "\"SUS\":[{\"U\":\"" + server.url("/sus?t=##TS##") + "\"},{\"U\":\"" + server.url("/mma") + "\",\"SDK\":1}],"
                + "\"SUE\":[{\"U\":\"" + server.url("/sue") + "\"}],\"CUM\":[{\"U\":\"" + server.url("/cum") + "\"}]}]}", ""));
        request("11");
        DefaultAdNotifier notifier = ShuyuAdClient.getInstance().getNotifier();

        // The repeated begin event requests the show monitor only once, ##TS## is replaced by
        // digits, and the SDK 1 entry is never requested; events 1 and 2 lead to the /sue and /cum
        // hits.
        notifier.onAdEvent(0, "c-1", 11);
        notifier.onAdEvent(0, "c-1", 11);
        notifier.onAdEvent(1, "c-1", 11);
        notifier.onAdEvent(2, "c-1", 11);
        awaitHit("/sue");
        awaitHit("/cum");
        awaitHit("/sus");
        List<String> hits = server.hits();
        assertEquals(1, hits.stream().filter(hit -> hit.startsWith("/sus")).count());
        assertTrue(hits.stream().anyMatch(hit -> hit.matches("/sus\\?t=\\d+")));
        assertFalse(hits.contains("/mma"));
    }

    @Test
    public void adEventsGoToImpressionWhenSetAndBadEventsAreRefused() throws Exception {
        server.setAd("11", unified(true, "YOUKU",
                "{\"P\":\"11\",\"VAL\":[{\"IE\":\"c-2\",\"SUS\":[{\"U\":\"" + server.url("/imp") + "\"}]}]}", ""));
        request("11");
        final List<String> exposed = new ArrayList<String>();
        // With an impression callback set, the show monitor is handed to it along with the event's
        // data instead of being requested, e.g. the URL plus " corner".
        ShuyuAdClient.getInstance().setYoukuImpresssion((url, data) -> exposed.add(url + " " + data));
        DefaultAdNotifier notifier = ShuyuAdClient.getInstance().getNotifier();

        notifier.onAdEvent(0, "c-2", 11, "corner");
        assertEquals(Arrays.asList(server.url("/imp") + " corner"), exposed);

        // Event types 5 and 3 are refused with InvalidParameterException.
        assertThrows(InvalidParameterException.class, () -> notifier.onAdEvent(5, "c-2", 11));
        assertThrows(InvalidParameterException.class, () -> notifier.onAdEvent(3, "c-2", 11));
    }
}
