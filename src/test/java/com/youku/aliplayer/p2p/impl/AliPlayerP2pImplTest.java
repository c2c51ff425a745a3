/*
 * Tests for AliPlayerP2pImpl under Robolectric. They check that after start, getP2pUrl returns the
 * URL unchanged for on-demand and live sessions, and that a live lookup logs its request on the
 * PCDN_TAG tag. They also check that a null parameter is rejected, and that the
 * debug.firekylin.p2p_close system property makes start skip that check.
 */
package com.youku.aliplayer.p2p.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.aliyun.pcdnsdk.PCDNManager;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AliPlayerP2pImplTest {
    private static final String URL = "http://cdn.example/video/1.m3u8";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startThenP2pUrlTakesThePcdnPassThrough() throws Exception {
        AliPlayerP2pImpl p2p = new AliPlayerP2pImpl();
        p2p.start(context, new AliPlayerP2pParam(AliPlayerP2p.VideoType.VOD, "client", "device", "ext"));
        // With no peer service running in the test environment, both the player's call and a
        // direct PCDNManager lookup for "vod" return the URL unchanged.
        assertEquals(URL, p2p.getP2pUrl(URL));
        assertEquals(URL, PCDNManager.pcdnAddress("vod", URL));
        // When no value has been set for the key, getParams returns the default it was given.
        assertEquals("none", p2p.getParams(AliPlayerP2p.VideoType.VOD, "version", "none"));
        try {
            // A second start on the same object with a null parameter throws. The message begins
            // with the parameter-error code.
            p2p.start(context, null);
            fail();
        } catch (AliPlayerException e) {
            assertTrue(e.getMessage().startsWith("AliPlayerP2p_Param_Error"));
        }
    }

    @Test
    public void p2pUrlOfALiveSessionAsksTheLiveService() throws Exception {
        AliPlayerP2pImpl p2p = new AliPlayerP2pImpl();
        p2p.start(context, new AliPlayerP2pParam(AliPlayerP2p.VideoType.LIVE, "client", "device", "ext"));
        assertEquals(URL, p2p.getP2pUrl(URL));
        // A LIVE session can only be told apart by its log line, which names "live" followed by
        // the requested URL.
        assertTrue(ShadowLog.getLogsForTag("PCDN_TAG").stream().anyMatch(log -> log.msg.equals("pcdnAddress in: live " + URL)));
    }

    @Test
    public void closedByThePropertyStartIsBypassed() throws Exception {
        // Setting the property to "1" turns P2P off, so start accepts a null parameter without
        // throwing and the URL is returned unchanged.
        ShadowSystemProperties.override("debug.firekylin.p2p_close", "1");
        AliPlayerP2pImpl p2p = new AliPlayerP2pImpl();
        p2p.start(context, null);
        assertEquals(URL, p2p.getP2pUrl(URL));
    }
}
