/*
 * Walks the ad SDK through a host app's steps against a local AdServiceStandIn server, printing
 * what happens rather than asserting. The server gets gateway answers for ad types 21, 11, 23 and
 * 24 and a scene-dot file. AdSdkManager is initialised with that gateway, ads are fetched through
 * a handler and through a listener, and ad events fire monitors. SDKAdControl then shows ads in a
 * container over Player. The steps share the server and client and must run in the order written,
 * because each step relies on what the earlier ones set up.
 */
package example;

import static com.zalmefen.ad.AdTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.AdSdkManager;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.SDKAdControl;
import com.zalmefen.ad.api.ShuyuAdClient;
import com.zalmefen.ad.api.XAdResolver;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.model.CustomAdInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.widget.AdRenderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServiceStandIn;

/**
 * The host app's part, run under Robolectric against the ad service's stand-in: init, both ad
 * requests, an offline ad, ad events, then the ad views over a small player. Run it with
 * {@code mvn -q -B test -Dtest=HostAppExample}; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class HostAppExample {

    /**
     * The Robolectric application, used for init, for the views and for SDKAdControl.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServiceStandIn server;
    /**
     * How many server hits printHits has already printed; it starts at 0.
     */
    private int hitsShown;

    /**
     * A small host player: it keeps the SDK's listener and its own position.
     */
    public static class Player implements IAdMediaPlayer {
        /**
         * Set by the SDK through setPlayerListener; run() drives playback through it, so it is
         * only used after control.init.
         */
        public IAdPlayerListener listener;
        /**
         * Playing position in milliseconds, returned as-is by getCurrentPosition; run() sets it to
         * whole seconds times 1000.
         */
        public int position;

        public void setPlayerListener(IAdPlayerListener listener) {
            this.listener = listener;
        }

        public int getCurrentPosition() {
            return position;
        }

        /**
         * Gives "example-de-21" for type 21, matching the de strings that run() passes to getAd.
         */
        public String getDE(int adType) {
            return "example-de-" + adType;
        }

        public boolean isFullScreen() {
            return true;
        }

        public int getVideoQuality() {
            return 2;
        }
    }

    @Test
    public void run() throws Exception {
        // 1. The ad service's stand-in, with this example's ads and scene dots
        server = AdServiceStandIn.start();
        // Answers are keyed by the p value sent with each request, the same strings that params()
        // puts under "p".
        server.setAd("21", gatewayAnswer("ad-recommend.json"));
        server.setAd("11", gatewayAnswer("ad-corner.json"));
        server.setAd("23", gatewayAnswer("ad-scene.json"));
        server.setAd("24", gatewayAnswer("ad-float.json"));
        server.answerGet("/dot", file("dot.json"));
        System.out.println("ad service stand-in at " + server.url(""));

        // 2. Init: the SDK's own hosts (scene dots, mlog) go to the stand-in through its converter
        ShuyuAdClient.getInstance().setUrlConverter(url -> server.url(URI.create(url).getPath()));
        // A new empty directory each run, so the offline store starts with no ads.
        File offlineDir = Files.createTempDirectory("offline-ads").toFile();
        // The last argument is the gateway URL, which the server answers with the setAd bodies.
        AdSdkManager.getInstance().init(context, "example-pid", "example-key", "example-secret",
                offlineDir.getPath(), server.url(AdServiceStandIn.GATEWAY_PATH));
        ShuyuAdClient client = ShuyuAdClient.getInstance();
        System.out.println("init: gateway " + server.url(AdServiceStandIn.GATEWAY_PATH) + ", offline dir " + offlineDir);

        // 3. An ad by the handler path: a recommend ad (21), kept offline
        final AdWrapper[] wrapper = new AdWrapper[1];
        // The one-element array lets the anonymous handler hand the wrapper back to run(); onFail
        // and onAdNotMatch only print and leave it null.
        client.getAd("example-de-21", params("21"), new XAdResolver.AdResolveHandler() {
            public void onSuccess(AdWrapper adWrapper) {
                wrapper[0] = adWrapper;
            }

            public void onFail(int statusCode, String responseString) {
                System.out.println("handler path failed: " + statusCode + " " + responseString);
            }

            public void onAdNotMatch(String xml) {
                System.out.println("handler path: not our ad");
            }
        });
        await(() -> wrapper[0] != null);
        System.out.println("handler path: ad type " + wrapper[0].getAdType() + ", ads " + wrapper[0].getAllResourceId());
        System.out.println("offline: rec-1 stored " + client.checkOfflineAdAvailable("rec-1", AdType.RECOMMEND)
                + ", all stored ids " + client.getAllOfflineResourceID(AdType.RECOMMEND));

        // 4. An ad by the listener path: the corner ad (11) as a plain AdInfo
        final AdInfo[] adInfo = new AdInfo[1];
        client.getAd("example-de-11", params("11"), new IAdRequestListener() {
            public void onAdRequestSuccessed(AdInfo info) {
                adInfo[0] = info;
            }

            public void onAdRequestFailed(int errorCode, String errorMsg) {
                System.out.println("listener path failed: " + errorCode + " " + errorMsg);
            }
        });
        await(() -> adInfo[0] != null);
        System.out.println("listener path: ad type " + adInfo[0].P + ", ad " + adInfo[0].VAL.get(0).IE
                + ", image " + adInfo[0].VAL.get(0).RS + ", ask again at " + adInfo[0].ATS + " s");

        // 5. Ad events of the offline ad: its monitor URLs are requested
        client.getNotifier().onAdEvent(0, "rec-1", AdType.RECOMMEND);
        client.getNotifier().onAdEvent(1, "rec-1", AdType.RECOMMEND);
        client.getNotifier().onAdEvent(2, "rec-1", AdType.RECOMMEND);
        await(() -> server.hits().stream().filter(hit -> hit.startsWith("/monitor/rec-1/")).count() == 3);
        printHits("ad events");

        // 6. The ad views over the host's player
        FrameLayout container = new FrameLayout(context);
        Player player = new Player();
        SDKAdControl control = new SDKAdControl();
        // init registers the SDK as the player's listener, and the steps below call that listener
        // directly.
        control.init(context, player, container);
        control.setAdListener(new Callbacks());
        control.enableBroadCast();
        // Lays the views out before any ad arrives, so they have a size to render into.
        layout(container);

        VideoInfo video = new VideoInfo();
        video.vid = "video-1";
        video.title = "Example video";
        // The calls come in the order a player makes them: video requested, info known, real
        // start, then start.
        player.listener.onRequestVideo(video.vid);
        player.listener.onVideoInfoGetted(video, "example");
        player.listener.onRealVideoStart();
        player.listener.onVideoStart();
        // The container's first child holds the corner image; await waits until its width is
        // positive, showing the picture loaded, and until the container has three children.
        final AdRenderView corner = (AdRenderView) ((ViewGroup) container.getChildAt(0)).findViewById(R.id.adImg);
        await(() -> corner.getRsWidth() > 0 && container.getChildCount() == 3);
        // Lays out again so that the views added since the first layout are measured before they
        // are read.
        layout(container);
        ViewGroup floats = (ViewGroup) container.findViewById(R.id.adRenderView);

        String shown = "";
        // Plays seconds 1 to 24 one at a time and lets each second's work finish before reading
        // which ads show; a line is printed only when that state changes.
        for (int second = 1; second <= 24; second++) {
            player.position = second * 1000;
            player.listener.onCurrentPositionChanged(player.position);
            settle();
            // The float ad counts as shown when the adRenderView group has a first child that is
            // VISIBLE.
            String now = "corner " + onOff(control.isAdShowing(AdType.CORNER)) + ", scene " + onOff(control.isAdShowing(AdType.SCENE))
                    + ", float " + onOff(floats.getChildCount() > 0 && floats.getChildAt(0).getVisibility() == View.VISIBLE);
            if (!now.equals(shown)) {
                System.out.println("at " + second + " s: " + now);
                shown = now;
            }
        }
        printHits("ad views");

        // 7. Release
        control.release();
        client.release();
        server.stop();
        // Shows how many views are left in the container after release.
        System.out.println("released: container holds " + container.getChildCount() + " views");
    }

    /**
     * The host's ad listener: prints each callback.
     */
    static class Callbacks implements IAdListener {
        public void onAdRequestSuccessed(int adType, List<CustomAdInfo> customAdInfos) {
            System.out.println("  callback: request succeeded, type " + adType);
        }

        public void onAdRequestFailed(int adType, int errorcode, String msg) {
            System.out.println("  callback: request failed, type " + adType);
        }

        /**
         * Returning true for every type and count lets every ad go on to render.
         */
        public boolean onAdWantToRender(int adType, int intentCount) {
            return true;
        }

        public void onAdRenderSucessed(int adType, int couuse) {
            System.out.println("  callback: ad rendered, type " + adType);
        }

        public void onAdRenderFailed(int adType, int couuse) {
            System.out.println("  callback: render failed, type " + adType);
        }

        public void onAdClick(int adType, String url, int linkType, int couuse) {
        }

        public void onSkipClick(int adType, int couuse) {
        }

        public void onAdDismissed(int adType, int couuse) {
            System.out.println("  callback: ad dismissed, type " + adType);
        }

        public void onAdShowComplete(int adType, int baselineCount) {
        }
    }

    private static String onOff(boolean showing) {
        return showing ? "SHOWN" : "-";
    }

    /**
     * p is the ad type the server keys its answers by; site and os are fixed values.
     */
    private static Map<String, String> params(String p) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", p);
        params.put("site", "1");
        params.put("os", "Android");
        return params;
    }

    /**
     * Reads /example/<name> from the test resources as UTF-8 and replaces each {server} with the
     * server's base URL, so the URLs in the answers point back at the server; the server must
     * already be started.
     */
    private String file(String name) throws Exception {
        try (InputStream in = HostAppExample.class.getResourceAsStream("/example/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", server.url(""));
        }
    }

    /**
     * The gateway's answer carrying the ad of the given file as its model.
     */
    private String gatewayAnswer(String name) throws Exception {
        // The model is the file's text as one JSON string value, not a nested object, wrapped with
        // success true under the response key that the SDK reads.
        JSONObject result = new JSONObject().put("success", true).put("from", "YOUKU").put("model", file(name));
        return new JSONObject().put("yunos_tv_advert_site_unified_get_response",
                new JSONObject().put("result", result).put("request_id", "example")).toString();
    }

    private void printHits(String after) {
        List<String> hits = server.hits();
        System.out.println("requests the stand-in saw after the " + after + ":");
        // subList from hitsShown prints only the hits that are new since the previous call;
        // hitsShown then moves to the end of the list.
        for (String hit : hits.subList(hitsShown, hits.size())) {
            System.out.println("  GET " + hit);
        }
        hitsShown = hits.size();
    }

    private static void layout(ViewGroup container) {
        // EXACTLY specs force the full 1920 by 1080 size, whatever the children ask for.
        container.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1920, 1080);
    }

    /**
     * Lets answers, pictures and reports of this second arrive.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of running the main looper's pending work, with 10 ms sleeps between them,
        // about 200 ms in all, so that work posted from background threads gets its turn on the
        // main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
