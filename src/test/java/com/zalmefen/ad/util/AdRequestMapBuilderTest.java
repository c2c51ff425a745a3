/*
 * Checks the key/value maps that AdRequestMapBuilder builds for corner, scene and float ad
 * requests from a fixed player, a VideoInfo, and Global's pid and context. The player's fixed
 * answers make each value predictable. setUp sets Global.pid and the context, and tearDown puts
 * both back so other tests see the defaults.
 */
package com.zalmefen.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRequestMapBuilderTest {

    /**
     * Position 12500 ms shows up as ft "12" wherever the playing second is used; full screen true
     * gives fu "1" and quality 3 gives dq "hd2".
     */
    private final IAdMediaPlayer player = new IAdMediaPlayer() {
        public void setPlayerListener(IAdPlayerListener listener) {
        }

        public int getCurrentPosition() {
            return 12500;
        }

        public String getDE(int adType) {
            return "de";
        }

        public boolean isFullScreen() {
            return true;
        }

        public int getVideoQuality() {
            return 3;
        }
    };
    private final VideoInfo video = new VideoInfo();

    @Before
    public void setUp() {
        Global.setContext(RuntimeEnvironment.getApplication());
        Global.pid = "pid-9";
        // The "=" in the vid checks that v is URL-encoded, as "v%3D1".
        video.vid = "v=1";
        // This title is expected to give vit "2".
        video.vit = "正片";
    }

    @After
    public void tearDown() {
        Global.pid = "YOUR_PID";
        Global.setContext(null);
    }

    @Test
    public void cornerMapCarriesSlotPlayerVideoAndDevice() {
        // The 2 is the slot and comes back as ps "2"; a corner request always carries p "11".
        Map<String, String> map = AdRequestMapBuilder.buildCornerMap(player, video, 2, 12);

        assertEquals("11", map.get("p"));
        assertEquals("pid-9", map.get("pid"));
        assertEquals("2", map.get("ps"));
        assertEquals("1", map.get("fu"));
        assertEquals("hd2", map.get("dq"));
        assertEquals("12", map.get("ft"));
        assertEquals("v%3D1", map.get("v"));
        assertEquals("1", map.get("site"));
        assertEquals("2", map.get("vit"));
        assertEquals("0", map.get("isvert"));
        assertTrue(map.get("reqid").startsWith("s"));
        // The map never holds a null value and leaves sid out entirely.
        assertFalse(map.containsValue(null));
        assertFalse(map.containsKey("sid"));
    }

    @Test
    public void sceneAndFloatMapsJoinScenesAndMoveFtToTheDot() {
        // The arguments are 30 as the dot's time, ps 0 and the scene names; the null last array
        // gives gd an empty string rather than leaving the key out.
        Map<String, String> scene = AdRequestMapBuilder.buildSceneMap(player, video, 30, 0, 1,
                new String[]{"sea", "car"}, null);
        assertEquals("23", scene.get("p"));
        assertEquals("sea,car", scene.get("sc"));
        assertEquals("", scene.get("gd"));
        // pt keeps the dot time as a decimal, while ft takes the dot's whole second because ps is
        // not -1.
        assertEquals("30.0", scene.get("pt"));
        assertEquals("30", scene.get("ft"));
        assertEquals("000000000000000", scene.get("im"));

        // with ps -1 ft stays the playing second
        assertEquals("12", AdRequestMapBuilder.buildSceneMap(player, video, 30, -1, 1, null, null).get("ft"));

        // For the float request the last array fills gd, and ft stays the playing second, 12 from
        // 12500 ms.
        Map<String, String> floating = AdRequestMapBuilder.buildFloatMap(player, video, 1, 1, null, new String[]{"g"});
        assertEquals("24", floating.get("p"));
        assertEquals("g", floating.get("gd"));
        assertEquals("12", floating.get("ft"));
    }
}
