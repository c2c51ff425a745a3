/*
 * Drives SDKAdControl through the host Player under Robolectric, checking when corner (11), scene
 * (23) and float (24) ads load, show, hide and ask for new ads. Each test starts a server from
 * AdServiceStandIn and points the SDK's gateway and the static Global.SCENEDOT_HOST at it.
 * Playback is simulated by calling the listener that control.init puts on the player, first the
 * video start and then positions, and results are read from the views and from the server's
 * recorded hits and posts. tearDown releases the control and the client singleton and puts the dot
 * host back.
 */
package com.zalmefen.ad.api;

import static com.zalmefen.ad.AdTestSupport.await;
import static com.zalmefen.ad.AdTestSupport.unified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalmefen.ad.R;
import com.zalmefen.ad.adview.PluginManager;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.CustomAdInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.widget.AdRenderView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.HostAppExample.Player;
import standin.AdServiceStandIn;

/**
 * The qualifiers give a 1920 by 1080 screen, the same size layout() gives the container, so the
 * placement checks can use those numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class SDKAdControlTest {

    /**
     * Each test gets a new directory for the SDK's files, so stored data does not carry from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private AdServiceStandIn server;
    private FrameLayout container;
    private final SDKAdControl control = new SDKAdControl();
    private final List<String> callbacks = new ArrayList<String>();

    /**
     * control.init sets player.listener; the helpers below call it to stand for the host's
     * playback, and it is null again once the control is destroyed.
     */
    private final Player player = new Player();

    @Before
    public void setUp() throws Exception {
        server = AdServiceStandIn.start();
        // The SDK manager is set up before control.init, so the control's first requests already
        // go to this server's gateway path.
        AdSdkManager.getInstance().init(context, "pid-1", "key-1", "secret-1", folder.getRoot().getPath(),
                server.url(AdServiceStandIn.GATEWAY_PATH));
        // Scene dots are fetched from this static host, so it is pointed at the server's /dot path
        // here and restored in tearDown.
        Global.SCENEDOT_HOST = server.url("/dot");
        container = new FrameLayout(context);
        control.init(context, player, container);
        control.setAdListener(new IAdListener() {
            public void onAdRequestSuccessed(int adType, List<CustomAdInfo> customAdInfos) {
            }

            public void onAdRequestFailed(int adType, int errorcode, String msg) {
            }

            // Returning true lets every ad render; of all the callbacks only render success is
            // recorded, as "rendered <type>" strings the tests look for.
            public boolean onAdWantToRender(int adType, int intentCount) {
                return true;
            }

            public void onAdRenderSucessed(int adType, int couuse) {
                callbacks.add("rendered " + adType);
            }

            public void onAdRenderFailed(int adType, int couuse) {
            }

            public void onAdClick(int adType, String url, int linkType, int couuse) {
            }

            public void onSkipClick(int adType, int couuse) {
            }

            public void onAdDismissed(int adType, int couuse) {
            }

            public void onAdShowComplete(int adType, int baselineCount) {
            }
        });
        // The container needs a size before any ad view is placed in it.
        layout();
    }

    @After
    public void tearDown() {
        control.release();
        ShuyuAdClient.getInstance().release();
        server.stop();
        Global.SCENEDOT_HOST = Global.SCENEDOT_OFFICIAL_HOST;
    }

    /**
     * Lays the container out at exactly 1920 by 1080; tests call it again after the plugins add
     * children, which have no size until the next layout.
     */
    private void layout() {
        container.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1920, 1080);
    }

    /**
     * Positions are given in seconds and passed on in milliseconds, e.g. play(20) reports 20000;
     * idling then runs whatever the position change posted to the main looper.
     */
    private void play(int second) {
        player.position = second * 1000;
        player.listener.onCurrentPositionChanged(player.position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startVideo() {
        startVideo("v1");
    }

    /**
     * Reports a video to the control in order: request, info with "play", real start, then start;
     * the VideoInfo carries only vid.
     */
    private void startVideo(String vid) {
        VideoInfo video = new VideoInfo();
        video.vid = vid;
        player.listener.onRequestVideo(vid);
        player.listener.onVideoInfoGetted(video, "play");
        player.listener.onRealVideoStart();
        player.listener.onVideoStart();
    }

    private void awaitHit(String prefix) throws Exception {
        await(() -> server.hits().stream().anyMatch(hit -> hit.startsWith(prefix)));
    }

    /**
     * Counts gateway posts whose youku_query JSON has p equal to the given type, e.g. "11" for
     * corner requests; a post without a parsable query counts as no match.
     */
    private long posts(String p) {
        return server.posts().stream().filter(post -> {
            try {
                return p.equals(new JSONObject(post.get("youku_query")).getString("p"));
            } catch (Exception e) {
                return false;
            }
        }).count();
    }

    /**
     * Builds a corner model with P 11, one item c-1 with AL 30, an image from /corner.png and a
     * show monitor /corner-show; cornerAd("2", "4") gives "ATS":["2","4"].
     */
    private String cornerAd(String... ats) {
        return "{\"P\":11,\"REQID\":\"r11\",\"ATS\":[\"" + String.join("\",\"", ats) + "\"],\"VAL\":[{\"IE\":\"c-1\",\"AL\":30,"
                + "\"RS\":\"" + server.url("/corner.png") + "\",\"SUS\":[{\"U\":\"" + server.url("/corner-show") + "\"}]}]}";
    }

    private AdRenderView cornerView() {
        // The corner layout is read as the container's first child, and its image view carries the
        // loaded image width.
        return (AdRenderView) ((ViewGroup) container.getChildAt(0)).findViewById(R.id.adImg);
    }

    /**
     * Starts a video whose corner ad is loaded and showing.
     */
    private void showCorner() throws Exception {
        // An ATS of 100 puts the next request time past every position these tests play.
        server.setAd("11", unified(true, "YOUKU", cornerAd("100"), ""));
        startVideo();
        // A width above 0 means the image has loaded; the ad still waits for the first position
        // change before it shows.
        await(() -> cornerView().getRsWidth() > 0);
        play(1);
        assertTrue(control.isAdShowing(11));
    }

    @Test
    public void cornerAdShowsReportsAndAsksAgainAtItsTimes() throws Exception {
        server.setAd("11", unified(true, "YOUKU", cornerAd("2", "4"), ""));
        startVideo();
        await(() -> cornerView().getRsWidth() > 0);
        // Loaded but not shown, since no position has been reported yet.
        assertFalse(control.isAdShowing(11));

        play(1);
        assertTrue(control.isAdShowing(11));
        assertTrue(callbacks.contains("rendered 11"));
        awaitHit("/corner-show");
        // The expected place is inside the lower right quarter of the 1920 by 1080 container: left
        // margin past 960, top margin past 540, and both far edges inside the screen.
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) cornerView().getLayoutParams();
        assertTrue(place.width > 0 && place.height > 0);
        assertTrue(place.leftMargin > 960 && place.leftMargin + place.width < 1920);
        assertTrue(place.topMargin > 540 && place.topMargin + place.height < 1080);
        // One post so far, the request made when the video started.
        assertEquals(1, posts("11"));

        // With ATS 2 and 4, reaching second 2 brings a second request and second 4 a third, while
        // seconds 3, 5 and 6 bring none.
        play(2);
        await(() -> posts("11") == 2);
        play(3);
        play(4);
        await(() -> posts("11") == 3);
        play(5);
        play(6);
        // The pause leaves time for any late request to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(3, posts("11"));
    }

    private void serveSceneAd() throws Exception {
        // One dot of type 0 with the scene "sea" and the window 10 to 40 s for video v1.
        server.answerGet("/dot", "{\"VID\":\"v1\",\"ITEM\":[{\"KFTS\":[10,40],\"CSCENE\":[\"sea\"],\"type\":0}]}");
        server.setAd("23", unified(true, "YOUKU", "{\"P\":23,\"REQID\":\"r23\",\"VAL\":[{\"IE\":\"s-1\","
                + "\"RS\":\"" + server.url("/scene.png") + "\",\"SUS\":[{\"U\":\"" + server.url("/scene-show") + "\"}]}]}", ""));
    }

    @Test
    public void sceneAdShowsAndGoesInItsDotWindow() throws Exception {
        serveSceneAd();
        startVideo();
        // Three children in the container mark the scene plugin's views as added; the first
        // request for type 23 is made at video start.
        await(() -> posts("23") == 1 && container.getChildCount() == 3);
        assertTrue(server.hits().stream().anyMatch(hit -> hit.startsWith("/dot?") && hit.contains("vid=v1")));
        layout();

        // At second 5, five seconds before the window opens at 10, a second request for type 23 is
        // made and carries the dot's scene as sc.
        play(5);
        await(() -> posts("23") == 2);
        assertEquals("sea", new JSONObject(server.posts().get(server.posts().size() - 1).get("youku_query")).getString("sc"));
        assertFalse(control.isAdShowing(23));
        play(10);
        await(() -> control.isAdShowing(23));
        assertTrue(callbacks.contains("rendered 23"));
        awaitHit("/scene-show");

        // Second 41 is past the window's end at 40, so the ad is hidden again.
        play(41);
        assertFalse(control.isAdShowing(23));
    }

    @Test
    public void sceneAdOfTheNextVideoShowsInItsWindow() throws Exception {
        serveSceneAd();
        startVideo();
        await(() -> posts("23") == 1 && container.getChildCount() == 3);
        layout();
        play(10);
        await(() -> control.isAdShowing(23));

        // the next video starts inside its dot 0 window, as the last one was left
        startVideo("v2");
        // A third request for type 23 is made for the new video without any position being played;
        // second 12 then falls inside its 10 to 40 window.
        await(() -> posts("23") == 3);
        play(12);
        await(() -> control.isAdShowing(23));
    }

    @Test
    public void cornerAdWithoutAtsStaysHidden() throws Exception {
        // A model without ATS loads its image but is expected to stay hidden after playback moves.
        server.setAd("11", unified(true, "YOUKU", "{\"P\":11,\"VAL\":[{\"IE\":\"c-1\",\"AL\":30,\"RS\":\""
                + server.url("/corner.png") + "\"}]}", ""));
        startVideo();
        await(() -> cornerView().getRsWidth() > 0);
        play(1);
        assertFalse(control.isAdShowing(11));
    }

    @Test
    public void floatAdsShowEachInItsDotWindow() throws Exception {
        // Two dots: the scene dot at 10 to 40 s, and a float dot at 20 to 50 s with the scene
        // "car" and a 480 by 270 box at 960, 540 in a 1920 by 1080 frame; the float ad's item
        // carries SC "car".
        server.answerGet("/dot", "{\"VID\":\"v1\",\"ITEM\":[{\"KFTS\":[10,40],\"CSCENE\":[\"sea\"],\"type\":0},"
                + "{\"KFTS\":[20,50],\"CSCENE\":[\"car\"],\"type\":1,\"X\":960,\"Y\":540,\"WIDTH\":480,\"HEIGHT\":270,"
                + "\"initWidth\":1920,\"initHeight\":1080}]}");
        server.setAd("24", unified(true, "YOUKU", "{\"P\":24,\"VAL\":[{\"IE\":\"f-1\",\"SC\":\"car\",\"RS\":\""
                + server.url("/float.png") + "\"}]}", ""));
        startVideo();
        await(() -> container.getChildCount() == 3);
        layout();
        ViewGroup floats = (ViewGroup) container.findViewById(R.id.adRenderView);
        // isAdShowing(24) is already true here, although no float view has been made yet.
        assertTrue(control.isAdShowing(24));
        play(14);
        // At second 14 nothing is prepared for the window opening at 20.
        assertEquals(0, floats.getChildCount());
        // once its ad is bound to the dot, the float is prepared 5 s before the dot's window
        await(() -> {
            // Second 15 is replayed each round, because the float is only prepared once the ad
            // answer has arrived and been bound to the dot.
            play(15);
            return floats.getChildCount() == 1;
        });
        AdRenderView view = (AdRenderView) floats.getChildAt(0);
        await(() -> view.getRsWidth() > 0);
        // The prepared float has loaded its image but stays hidden until its window opens.
        assertEquals(View.GONE, view.getVisibility());
        play(20);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The container matches initWidth and initHeight, so the expected left margin and width
        // are the dot's X and WIDTH as given.
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(960, place.leftMargin);
        assertEquals(480, place.width);
        // Second 51 is past the window's end at 50.
        play(51);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void sceneAndFloatAskForTheirAdsWithoutDotInfo() throws Exception {
        // A PluginManager of its own on a separate container, so plugins 23 and 24 can be driven
        // directly; it is released at the end since the control does not own it.
        PluginManager plugins = new PluginManager(player, new FrameLayout(context));
        VideoInfo video = new VideoInfo();
        video.vid = "v1";
        for (int type : new int[] {23, 24}) {
            plugins.getPluginByType(type).getiAdPlayerListener().onVideoInfoGetted(video, "play");
            // With no dot info, each plugin is still expected to post exactly one request for its
            // type.
            plugins.getPluginByType(type).setDotInfo(null);
        }
        await(() -> posts("23") == 1 && posts("24") == 1);
        plugins.release();
    }

    @Test
    public void hostControlsHideAndShowTheAd() throws Exception {
        showCorner();
        // The host's switch hides the ad and turning it back on shows it again without any new
        // position.
        control.setAdCanShowByType(11, false);
        assertFalse(control.isAdShowing(11));
        control.setAdCanShowByType(11, true);
        assertTrue(control.isAdShowing(11));

        // a video ad hides it until the video plays again
        player.listener.onAdBegin(0);
        assertFalse(control.isAdShowing(11));
        player.listener.onVideoStart();
        assertTrue(control.isAdShowing(11));

        // so does a pause ad
        server.setAd("10", unified(true, "YOUKU", "{\"P\":\"10\",\"VAL\":[{\"IE\":\"p-1\"}]}", ""));
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", "10");
        params.put("site", "1");
        final boolean[] got = new boolean[1];
        // A pause ad requested through the client singleton hides the corner once its answer
        // arrives, until the video starts again.
        ShuyuAdClient.getInstance().getAd("de-10", params, new XAdResolver.AdResolveHandler() {
            public void onSuccess(com.zalmefen.ad.model.AdWrapper adWrapper) {
                got[0] = true;
            }

            public void onFail(int statusCode, String responseString) {
            }

            public void onAdNotMatch(String xml) {
            }
        });
        await(() -> got[0]);
        assertFalse(control.isAdShowing(11));
        player.listener.onVideoStart();
        assertTrue(control.isAdShowing(11));

        // A dismissed ad stays hidden even when playback moves on.
        control.dismissAd(11);
        assertFalse(control.isAdShowing(11));
        play(2);
        assertFalse(control.isAdShowing(11));

        // Destroying the activity removes every view the control added to the container.
        control.onActivityDestroy();
        assertEquals(0, container.getChildCount());
        // the host player no longer calls into the released control
        assertNull(player.listener);
    }

    @Test
    public void dismissAllAdHidesTheShowingAd() throws Exception {
        showCorner();
        control.dismissAllAd();
        assertFalse(control.isAdShowing(11));
        // Dismissing all ads also clears the loaded image, so its width is back to 0.
        assertEquals(0, cornerView().getRsWidth());
    }

    @Test
    public void popBroadcastDismissesOnlyWhileEnabled() throws Exception {
        showCorner();
        // Enabling and then disabling leaves the broadcast off, so this broadcast must not hide
        // the ad; idling delivers it before the check.
        control.enableBroadCast();
        control.disableBroadCast();
        context.sendBroadcast(new Intent(Global.MIAO_ADS_SHOW_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isAdShowing(11));

        // Once enabled, the same broadcast hides the showing ad.
        control.enableBroadCast();
        context.sendBroadcast(new Intent(Global.MIAO_ADS_SHOW_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(control.isAdShowing(11));
    }
}
