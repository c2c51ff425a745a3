/*
 * Player event callbacks for screen mode, the controller bar, ad begin, count and end, loading,
 * preparation, start, pause, seek, errors, quality and size changes, position updates and video
 * info.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.model.VideoInfo;

/**
 * The host player's events, forwarded by SDKAdControl to every ad plugin.
 */
public interface IAdPlayerListener {
    void onOrientationChanged(boolean isFullScreen);

    void onControllerBarVisibleChanged(boolean isShow);

    void onAdBegin(int adIndex);

    void onAdCountUpdate(int count);

    void onAdEnd(int endCode);

    void onComplete();

    /**
     * @param curPosition milliseconds
     */
    void onCurrentPositionChanged(int curPosition);

    void onError(int what, String msg);

    void onLoaded();

    void onLoading();

    void onPrepared();

    void onRealVideoStart();

    void onSeekComplete();

    void onVideoInfoGetted(VideoInfo videoInfo, String tag);

    /**
     * isfull repeats the screen mode, and width and high give the new size of the player.
     */
    void onPlayerSizeChange(boolean isfull, int width, int high);

    void onVideoStart();

    void onVideoPause();

    void onVideoQualityChanged();

    void onRequestVideo(String vid);
}
