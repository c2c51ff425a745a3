/*
 * The ad layer's view of the host player. The ad layer asks it for the playback position, the
 * screen mode, the quality and the DE string of each ad type, and attaches its event listener to
 * it.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdPlayerListener;

/**
 * The host app's player, as the ad plugins see it. The host implements it and hands it to
 * SDKAdControl.init().
 */
public interface IAdMediaPlayer {
    /**
     * The SDK registers the listener that receives the player's events.
     */
    void setPlayerListener(IAdPlayerListener listener);

    /**
     * Playback position in milliseconds.
     */
    int getCurrentPosition();

    /**
     * The DE (ad_unit_id+ad_type+resource_sequence+slot_index) of the given ad type.
     */
    String getDE(int adType);

    /**
     * Whether the player is currently shown full screen.
     */
    boolean isFullScreen();

    /**
     * -1 auto, 1 flv, 2 mp4, 3 hd2.
     */
    int getVideoQuality();
}
